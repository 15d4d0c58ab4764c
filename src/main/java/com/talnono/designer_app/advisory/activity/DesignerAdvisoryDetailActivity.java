/*
 * Shows one consultation order to the designer and offers actions that depend on its service
 * status. requestData fetches the order by the id passed to enter(), stores the result in
 * advisoryInfo and reports content, no-data or network-error to the base class. initActivity reads
 * advisoryInfo without a null check, so it depends on running only after a successful load. Clicks
 * are passed to AdvisoryPresenter. The activity is registered with EventBus from initData until
 * onDestroy, and reply-submitted and refresh events fetch the order again.
 */
package com.talnono.designer_app.advisory.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.designer_app.advisory.DesignerAdvisoryInfoBean;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.advisory.presenter.AdvisoryPresenter;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

/**
 * 咨询详情
 */
public class DesignerAdvisoryDetailActivity extends BaseProgressActivity {
    private NetworkImageView userIcon;
    private TextView userNameText;
    private TextView timeText;
    private TextView contactWayText;
    private TextView contactTimeText;
    private TextView destinationText;
    private TextView travelDateText;
    private TextView budgetText;
    private TextView dayCountText;
    private TextView replyText;
    private View questionLayout;
    private TextView questionTitleText;
    private TextView questionContentText;
    private View gapLine;
    private View commentLayout;
    private TextView commentTitleText;
    private TextView commentText;
    private View scrollView;
    private View markServiceCompletedText;
    private TextView inviteCommentText;
    private TextView feedbackText;//反馈联系不上客户
    private View lineView;
    private View bottomLayout;

    private AdvisoryPresenter presenter;

    /**
     * Set only by a successful response, and replaced on each refetch.
     */
    private DesignerAdvisoryInfoBean.DataBean advisoryInfo;

    /**
     * The screen loads its content by the id passed here; nothing is shown until that request
     * returns.
     */
    public static void enter(Context context, String id, int status) {
        Intent intent = new Intent(context, DesignerAdvisoryDetailActivity.class);
        intent.putExtra("advisoryId", id);
        intent.putExtra("advisoryStatus", status);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_advisory_detail_layout;
    }

    @Override
    protected void getViews() {
        userIcon = findViewById(R.id.user_icon);
        userNameText = findViewById(R.id.user_name_text);
        timeText = findViewById(R.id.time_text);
        contactWayText = findViewById(R.id.contact_way_text);
        contactTimeText = findViewById(R.id.contact_time_text);
        destinationText = findViewById(R.id.destination_text);
        travelDateText = findViewById(R.id.travel_date_text);
        budgetText = findViewById(R.id.budget_text);
        dayCountText = findViewById(R.id.day_count_text);
        replyText = findViewById(R.id.reply_text);
        questionLayout = findViewById(R.id.question_layout);
        questionTitleText = findViewById(R.id.question_title_text);
        questionContentText = findViewById(R.id.question_content_text);
        gapLine = findViewById(R.id.gap_line);
        commentLayout = findViewById(R.id.comment_layout);
        commentTitleText = findViewById(R.id.comment_title_text);
        commentText = findViewById(R.id.comment_content_text);
        scrollView = findViewById(R.id.scroll_view);
        markServiceCompletedText = findViewById(R.id.mark_service_completed_text);
        inviteCommentText = findViewById(R.id.invite_comment_text);
        feedbackText = findViewById(R.id.feedback_text);
        lineView = findViewById(R.id.line_view);
        bottomLayout = findViewById(R.id.bottom_layout);
    }

    @Override
    protected void initActivity() {
        // Created first because the click handlers that setBottomLayout installs call it.
        presenter = new AdvisoryPresenter(this);

        setBottomLayout();

        // The user, question and appraisal parts may be missing from the response, so each section
        // is filled only when its part is present.
        if(advisoryInfo.user != null){
            userIcon.displayImage(advisoryInfo.user.user_icon);
            userNameText.setText(advisoryInfo.user.user_nickname);
        }

        timeText.setText(DateTimeUtils.formatDate(advisoryInfo.create_time, "yyyy.MM.dd HH:mm"));
        if(advisoryInfo.orderQuestion != null){
            contactWayText.setText(advisoryInfo.orderQuestion.consult_way);
            contactTimeText.setText(DateTimeUtils.formatDate(advisoryInfo.orderQuestion.consult_time, "yyyy.MM.dd HH:mm"));
            destinationText.setText(advisoryInfo.orderQuestion.place_names);
            travelDateText.setText(advisoryInfo.orderQuestion.travel_time);
            budgetText.setText(advisoryInfo.orderQuestion.average_budget);
            dayCountText.setText(advisoryInfo.orderQuestion.travel_days);

            // The question block keeps its layout-default visibility unless question text exists.
            if(!TextUtils.isEmpty(advisoryInfo.orderQuestion.question_content)){
                questionLayout.setVisibility(View.VISIBLE);
                questionTitleText.setText("想要咨询的问题");
                questionContentText.setText(advisoryInfo.orderQuestion.question_content);
            }
        }

        // An appraisal without a level is treated as no appraisal at all.
        if(advisoryInfo.orderAppraise != null && !TextUtils.isEmpty(advisoryInfo.orderAppraise.apprise_level)){
            gapLine.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            commentTitleText.setText("用户评价：" + advisoryInfo.orderAppraise.apprise_level);
            if(!TextUtils.isEmpty(advisoryInfo.orderAppraise.apprise_content)){
                commentText.setText(advisoryInfo.orderAppraise.apprise_content);
            }else {
                // Hides the text line when the user gave a rating but wrote nothing.
                commentText.setVisibility(View.GONE);
            }
        }
    }

    private void setBottomLayout(){
        // For example, "2" gives 2: contact, feedback and mark-completed actions. 1 gives the
        // take-order button, 3 without an appraisal gives the invite button, and any other value,
        // including 3 with an appraisal, hides the bottom bar.
        final int orderStatus = ConvertUtils.stringToInt(advisoryInfo.service_status);
        if(orderStatus == 2) {
            lineView.setVisibility(View.VISIBLE);
            feedbackText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            replyText.setVisibility(View.VISIBLE);
            markServiceCompletedText.setVisibility(View.VISIBLE);
            inviteCommentText.setVisibility(View.GONE);
            // The span covers indexes 0 to 8, the whole eight-character label.
            SpannableStringUtils.setUnderlineSpan(feedbackText, "反馈联系不上客户", 0, 8);
            ViewBgUtils.setShapeBg(replyText, 0, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(25));
            ViewBgUtils.setShapeBg(markServiceCompletedText, 0, 0, ContextCompat.getColor(this, R.color.x1), 2, AndroidPlatformUtil.dpToPx(25));

            feedbackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second argument tells the presenter whether the server already records
                    // the user as unreachable.
                    presenter.feedbackCantContactUser(advisoryInfo.order_id, "1".equals(advisoryInfo.unable_contact_user));
                }
            });

            markServiceCompletedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.markAdvisoryCompleted(advisoryInfo.order_id);
                }
            });

            // A missing question gives 0, which falls to the chat option.
            final int contactWay = advisoryInfo.orderQuestion != null ? ConvertUtils.stringToInt(advisoryInfo.orderQuestion.consult_way_code) : 0;
            // The label and the click action use the same code: 1 calls user_mobile, and anything
            // else opens chat with user_id.
            if (contactWay == 1) {
                replyText.setText("打电话");
            }else {
                replyText.setText("私聊");
            }
            replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contactWay == 1) {
                        presenter.contactUserByPhone(advisoryInfo.user != null ? advisoryInfo.user.user_mobile : null);
                    } else {
                        presenter.contactUserByIM(advisoryInfo.user_id, advisoryInfo.user != null ? advisoryInfo.user.user_nickname : "");
                    }
                }
            });
        }else if(orderStatus == 1 || (orderStatus == 3 && advisoryInfo.orderAppraise == null)){
            feedbackText.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            replyText.setVisibility(View.GONE);
            markServiceCompletedText.setVisibility(View.GONE);
            inviteCommentText.setVisibility(View.VISIBLE);
            if(orderStatus == 1) {
                inviteCommentText.setText("接单");
            }else {
                inviteCommentText.setText("邀请用户评价");
            }
            // Takes the same filled rounded shape and radius as the reply button in status 2.
            ViewBgUtils.setShapeBg(inviteCommentText, 0, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(25));

            inviteCommentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderStatus == 1) {
                        // This call passes order_no, while the feedback and mark-completed actions
                        // pass order_id.
                        presenter.receiveOrder(advisoryInfo.order_no);
                    }else {
                        presenter.inviteUserComment(advisoryInfo.user_id, advisoryInfo.user != null ? advisoryInfo.user.user_nickname : "");
                    }
                }
            });
        }else {
            feedbackText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        setNavigationTitle("咨询详情");
        requestData();
        // The check keeps a repeated initData call from registering the activity a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so no event is delivered to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void requestData(){
        ZnmHttpQuery<DesignerAdvisoryInfoBean> query = new ZnmHttpQuery<>(this, DesignerAdvisoryInfoBean.class
                , new BaseHttpQuery.OnQueryFinishListener<DesignerAdvisoryInfoBean>() {
            @Override
            public void onFinish(DesignerAdvisoryInfoBean bean) {
                // A code of 1 with data counts as content; any other code, or missing data, shows
                // the no-data state, and a failed request shows the network-error state.
                if(bean.code == 1 && bean.data != null){
                    advisoryInfo = bean.data;
                    notifyLoadFinish(STATE_CONTENT);
                }else {
                    notifyLoadFinish(STATE_NO_DATA);
                }

            }

            @Override
            public void onError(int errorCode,String errorMessage) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }
        });
        // For example, an id of 42 gives the suffix consultOrder/orderDetail?order_id=42, which
        // urlWithSuffix joins to the server address.
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("consultOrder/orderDetail?order_id=%s", getIntent().getStringExtra("advisoryId"))));
    }

    /**
     * EventBus delivers events to this method by the name onEvent and the event's type; a
     * submitted reply triggers a fresh fetch of the order.
     */
    public void onEvent(EventBusModel.SubmitReplyEvent event){
        requestData();
    }

    /**
     * A refresh event triggers the same fetch, so the status and buttons can follow actions taken
     * in the presenter.
     */
    public void onEvent(EventBusModel.RefreshAdvisoryEvent event){
        requestData();
    }
}
