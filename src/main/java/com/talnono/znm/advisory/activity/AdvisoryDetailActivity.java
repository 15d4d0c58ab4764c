/*
 * Shows one consultation order for the user, loaded by order id from the consultOrder/orderDetail
 * endpoint. requestData stores the response in advisoryInfo and reports content, no data or a
 * network error to the base progress activity. showAdvisory fills the screen from that field and
 * hands the status text and the bottom operation button to AdvisoryPresenter. The activity
 * registers with EventBus in initData and unregisters in onDestroy; each RefreshAdvisoryEvent it
 * receives repeats the request. Tapping the designer's icon or name opens the designer detail, and
 * the chat text opens a private RongIM conversation.
 */
package com.talnono.znm.advisory.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.advisory.bean.AdvisoryDetailBean;
import com.talnono.znm.advisory.presenter.AdvisoryPresenter;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 咨询详情（用户）：一条咨询订单的设计师、状态、沟通方式和问题；底部按钮随订单状态变化
 * （取消咨询、反馈问题、评价、找TA设计），约定在线沟通且已接单时可以私聊设计师。
 */
public class AdvisoryDetailActivity extends BaseProgressActivity {

    private NetworkImageView designerIcon;
    private TextView designerNameText;
    private TextView orderStatusText;
    private TextView timeText;
    private TextView contactWayText;
    private TextView contactTimeText;
    private TextView destinationText;
    private TextView travelDateText;
    private TextView dayCountText;
    private TextView budgetText;
    private View questionLayout;
    private TextView questionContentText;
    private View commentLayout;
    private TextView commentTitleText;
    private TextView commentText;
    private TextView promptText;
    private TextView chatText;
    private TextView operatorText;

    /**
     * Created in initActivity; showAdvisory returns early while it is still null.
     */
    private AdvisoryPresenter presenter;

    /**
     * Data from the last successful response. A later request that fails or returns no data leaves
     * it at its previous value.
     */
    private AdvisoryDetailBean.DataBean advisoryInfo;

    /**
     * The order id travels as the "orderId" extra, and requestData reads it back on every request.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, AdvisoryDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_advisory_detail_layout;
    }

    @Override
    protected void getViews() {
        designerIcon = findViewById(R.id.designer_icon);
        designerNameText = findViewById(R.id.designer_name_text);
        orderStatusText = findViewById(R.id.order_status_text);
        timeText = findViewById(R.id.time_text);
        contactWayText = findViewById(R.id.contact_way_text);
        contactTimeText = findViewById(R.id.contact_time_text);
        destinationText = findViewById(R.id.destination_text);
        travelDateText = findViewById(R.id.travel_date_text);
        dayCountText = findViewById(R.id.day_count_text);
        budgetText = findViewById(R.id.budget_text);
        questionLayout = findViewById(R.id.question_layout);
        questionContentText = findViewById(R.id.question_content_text);
        commentLayout = findViewById(R.id.comment_layout);
        commentTitleText = findViewById(R.id.comment_title_text);
        commentText = findViewById(R.id.comment_content_text);
        promptText = findViewById(R.id.prompt_text);
        chatText = findViewById(R.id.chat_text);
        operatorText = findViewById(R.id.operator_text);
    }

    @Override
    protected void initActivity() {
        presenter = new AdvisoryPresenter(this);
        // One listener is shared by the icon and the name. Taps before the first successful load
        // are ignored because advisoryInfo is still null.
        View.OnClickListener designerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advisoryInfo != null) {
                    DesignerDetailActivity.Companion.enter(mContext, advisoryInfo.designer_id);
                }
            }
        };
        designerIcon.setOnClickListener(designerListener);
        designerNameText.setOnClickListener(designerListener);
        chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a designer id there is no peer for the private chat, so the tap is
                // dropped.
                if (advisoryInfo == null || TextUtils.isEmpty(advisoryInfo.designer_id)) {
                    return;
                }
                // The designer's nickname becomes the conversation title; an empty title is passed
                // when there is no designer object.
                String title = advisoryInfo.designer != null ? advisoryInfo.designer.user_nickname : "";
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE,
                        advisoryInfo.designer_id, title);
            }
        });
        showAdvisory();
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("咨询详情");
        // The check makes registration happen only once, even if initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching the destroyed activity and drops the bus's
        // reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Cancelling, feedback and comments made from this screen or elsewhere post this event; the
     * detail is loaded again so status and buttons follow.
     */
    public void onEvent(EventBusModel.RefreshAdvisoryEvent event) {
        requestData();
    }

    private void requestData() {
        // Only code 1 with a data object counts as success. Any other response shows the no-data
        // state and leaves advisoryInfo untouched.
        ZnmHttpQuery<AdvisoryDetailBean> query = new ZnmHttpQuery<>(this, AdvisoryDetailBean.class,
                new BaseHttpQuery.OnQueryFinishListener<AdvisoryDetailBean>() {
                    @Override
                    public void onFinish(AdvisoryDetailBean bean) {
                        if (bean != null && bean.code == 1 && bean.data != null) {
                            advisoryInfo = bean.data;
                            notifyLoadFinish(STATE_CONTENT);
                        } else {
                            notifyLoadFinish(STATE_NO_DATA);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Every error shows the network error state; errorCode and errorMessage
                        // are not used.
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    }
                });
        // If the extra is missing, String.format writes the word null into order_id.
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("consultOrder/orderDetail?order_id=%s",
                getIntent().getStringExtra("orderId"))));
    }

    private void showAdvisory() {
        // Returns early until initActivity has created the presenter and getViews has found the
        // views.
        if (presenter == null || designerIcon == null) {
            return;
        }
        if (advisoryInfo.designer != null) {
            designerIcon.displayImage(advisoryInfo.designer.user_icon);
            designerNameText.setText(advisoryInfo.designer.user_nickname);
        }
        // A completed order without an appraisal is waiting for the user's comment.
        presenter.setOrderStatusText(orderStatusText, advisoryInfo.service_status, advisoryInfo.orderAppraise == null);
        // The presenter picks the operation button's text and style from the whole order. 6 dp is
        // converted to pixels before it is passed.
        presenter.setOperatorStyle(operatorText, advisoryInfo, AndroidPlatformUtil.dpToPx(6));
        // create_time is shown with the pattern year.month.day hour:minute.
        timeText.setText(DateTimeUtils.formatDate(advisoryInfo.create_time, "yyyy.MM.dd HH:mm"));

        AdvisoryDetailBean.OrderQuestionBean question = advisoryInfo.orderQuestion;
        // Stays false when the order has no question block, which keeps the chat entry hidden.
        boolean chatOnline = false;
        if (question != null) {
            contactWayText.setText(question.consult_way);
            contactTimeText.setText(DateTimeUtils.formatDate(question.consult_time, "yyyy.MM.dd HH:mm"));
            destinationText.setText(question.place_names);
            travelDateText.setText(question.travel_time);
            dayCountText.setText(question.travel_days);
            budgetText.setText(question.average_budget);
            // The question card is shown only when there is question text.
            if (!TextUtils.isEmpty(question.question_content)) {
                questionLayout.setVisibility(View.VISIBLE);
                questionContentText.setText(question.question_content);
            } else {
                questionLayout.setVisibility(View.GONE);
            }
            // consult_way_code arrives as a string and is converted before it is compared with the
            // presenter's IM contact code.
            chatOnline = ConvertUtils.stringToInt(question.consult_way_code) == AdvisoryPresenter.CONTACT_WAY_IM;
        }
        int status = ConvertUtils.stringToInt(advisoryInfo.service_status);
        // Chat is offered only for online consultations whose status equals ORDER_STATUS_ORDERED.
        // The same order with any other status hides it.
        chatText.setVisibility(chatOnline && status == AdvisoryPresenter.ORDER_STATUS_ORDERED ? View.VISIBLE : View.GONE);

        // The comment card needs an appraisal with a level. Inside the card, the content line is
        // hidden when the content is empty.
        if (advisoryInfo.orderAppraise != null && !TextUtils.isEmpty(advisoryInfo.orderAppraise.apprise_level)) {
            commentLayout.setVisibility(View.VISIBLE);
            commentTitleText.setText("我的评价：" + advisoryInfo.orderAppraise.apprise_level);
            commentText.setText(advisoryInfo.orderAppraise.apprise_content);
            commentText.setVisibility(TextUtils.isEmpty(advisoryInfo.orderAppraise.apprise_content) ? View.GONE : View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        // A voucher granted for the comment, or the one a comment would bring, is shown as in the
        // list.
        promptText.setVisibility(View.GONE);
        // Shown only for a completed order whose voucher has a title; it reads that title followed
        // by 已发放.
        if (status == AdvisoryPresenter.ORDER_STATUS_COMPLETED && advisoryInfo.voucher != null
                && !TextUtils.isEmpty(advisoryInfo.voucher.title)) {
            promptText.setVisibility(View.VISIBLE);
            promptText.setText(advisoryInfo.voucher.title + "已发放");
        }
    }
}
