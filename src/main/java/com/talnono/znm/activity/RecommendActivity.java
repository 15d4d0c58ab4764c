/*
 * Shows the destinations a server recommends for the answers stored in a plan, as a non-paging
 * list with a pinned go-home bar. enter passes the plan in the intent; requestData turns each
 * answered page into a POST parameter, keeps the travel_time and budget answers, and hands the
 * response to requestComplete; setContentAdapter then binds each destination. The consult button
 * in each row reuses those two kept answers. Each row's introduction collapses to three lines
 * until opened, and the opened flag lives on the bean so it survives rebinding.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.advisory.activity.EditAdvisoryActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.PlanBean;
import com.talnono.znm.bean.RecommendDestinationBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐结果页
 */
public class RecommendActivity extends BaseCommonListActivity<RecommendDestinationBean.DataBean> {

    /**
     * Holds the last successful result; it is cleared and refilled on each success, and this same
     * list is what gets passed to requestComplete.
     */
    private List<RecommendDestinationBean.DataBean> originData = new ArrayList<>();
    private ZnmHttpQuery<RecommendDestinationBean> recommendQuery;
    /**
     * Captured from the plan's pages in requestData and forwarded to the consult screen; it stays
     * null if the plan has no page with that name.
     */
    private String travelTime;
    private String budget;
    /**
     * Image size for every row, computed once in init; the width is the screen width less the
     * list's 24dp horizontal padding on each side.
     */
    private int itemWidth;
    private int itemHeight;
    private Drawable questionTextBg;
    private int b1Color;

    /**
     * requestData reads the plan back with getSerializableExtra, and a missing plan sends the user
     * to the main tab instead of loading.
     */
    public static void enter(Context context, boolean isNew, PlanBean.DataBean planInfo) {
        Intent intent = new Intent(context, RecommendActivity.class);
        intent.putExtra("isNewUser", isNew);
        intent.putExtra("planInfo", planInfo);
        context.startActivity(intent);
    }

    /**
     * Pins a 54dp footer to the bottom of the list container through CoordinatorLayout gravity, so
     * it stays put while the list scrolls.
     */
    private void addBottomLayout() {
        View bottomLayout = View.inflate(this, R.layout.footer_recommend_layout, null);
        View goHomeText = bottomLayout.findViewById(R.id.go_home_text);
        // View elevation only exists from API 21; older devices show the layout's top line view
        // instead to separate the footer from the list.
        if (Build.VERSION.SDK_INT >= 21) {
            bottomLayout.setElevation(AndroidPlatformUtil.dpToPx(6));
        } else {
            bottomLayout.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
        }
        goHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabMainActivity.enter(mContext, 0);
            }
        });
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(54));
        layoutParams.gravity = Gravity.BOTTOM;
        listContainerLayout.addView(bottomLayout, layoutParams);
    }

    @Override
    protected RecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same footer layout as the pinned bar; setCustomAdapter then wires its
        // go-home text.
        View bottomLayout = View.inflate(this, R.layout.footer_recommend_layout, null);
        return new RecyclerViewHolder(this, bottomLayout);
    }

    @Override
    protected void init() {
        // The recommendation arrives in a single response, so paging is turned off before the list
        // starts.
        canLoadMore = false;
        addBottomLayout();
        setToolbarTitle("以下是为您推荐的目的地", R.style.ToolbarTitleStyle);
        // The 48dp is the 24dp left plus 24dp right padding set on the RecyclerView below, so
        // images fill the row. Example: a 1080px screen at 3x density gives 1080 - 144 = 936px.
        itemWidth = mScrWidth - AndroidPlatformUtil.dpToPx(48);
        itemHeight = AndroidPlatformUtil.dpToPx(140);
        b1Color = ContextCompat.getColor(this, R.color.b1);
        questionTextBg = ViewBgUtils.getDrawable(0, Color.WHITE, AndroidPlatformUtil.dpToPx(22));
        int padding = AndroidPlatformUtil.dpToPx(24);
        mRecyclerView.setPadding(padding, mRecyclerView.getPaddingTop(), padding, mRecyclerView.getPaddingBottom());
        setItemLayout(R.layout.item_recommend_destination_layout);
    }

    @Override
    protected void setCustomAdapter(RecyclerViewHolder holder) {
        super.setCustomAdapter(holder);
        holder.getView(R.id.go_home_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabMainActivity.enter(mContext, 0);
            }
        });
    }

    @Override
    protected void requestData() {
        // The query and its listener are built on the first call and reused by later calls.
        if (recommendQuery == null) {
            recommendQuery = new ZnmHttpQuery<>(this, RecommendDestinationBean.class, new BaseHttpQuery.OnQueryFinishListener<RecommendDestinationBean>() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    requestComplete(null, false, false);
                }

                @Override
                public void onFinish(RecommendDestinationBean result) {
                    // Only code 1 with a non-empty list counts as data; any other response is
                    // reported as an empty result rather than an error.
                    if (result.code == 1 && !ListUtils.isEmpty(result.data)) {
                        originData.clear();
                        originData.addAll(result.data);
                        requestComplete(originData, originData, true, false);
                    } else {
                        requestComplete(null, false, true);
                    }
                }
            });
        }
        // Without a plan there is nothing to submit, so the screen opens the main tab and closes
        // instead of requesting.
        PlanBean.DataBean planInfo = (PlanBean.DataBean) getIntent().getSerializableExtra("planInfo");
        if (planInfo == null) {
            TabMainActivity.enter(this, 0);
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        PlanBean.OptionsBean optionsInfo;
        if (!ListUtils.isEmpty(planInfo.pages)) {
            for (int i = 0; i < planInfo.pages.size(); i++) {
                optionsInfo = planInfo.pages.get(i);
                // Each page's name becomes a parameter key; if two pages share a name, the later
                // value wins.
                params.put(optionsInfo.name, optionsInfo.value);
                if ("travel_time".equals(optionsInfo.name)) {
                    travelTime = optionsInfo.value;
                } else if ("budget".equals(optionsInfo.name)) {
                    budget = optionsInfo.value;
                }
            }
        }
        // The shared public parameters travel in the query string, while the plan's answers go in
        // the POST body.
        recommendQuery.doPostQuery(planInfo.submit_url + "?" + ServerConfig.publicParams, params);
    }

    @Override
    protected void setContentAdapter(RecyclerViewHolder holder, final RecommendDestinationBean.DataBean contentInfo, int position) {
        TextView nameEnText = holder.getView(R.id.destination_name_en_text);
        nameEnText.setText(contentInfo.place_name_en);
        ZnmApplication.setFontApe(nameEnText);
        holder.setImageResource(R.id.destination_image, contentInfo.place_img, itemWidth, itemHeight, true);
        holder.setText(R.id.destination_name_text, contentInfo.place_name_cn);
        if (!TextUtils.isEmpty(contentInfo.recommend_desc)) {
            holder.setVisible(R.id.reason_text, true);
            // The prefix "推荐理由：" is five characters, so the range 0 to 5 colours and bolds exactly
            // the label and leaves the reason itself plain.
            new SpannableStringUtils.SpannableStyle().createSpan("推荐理由：" + contentInfo.recommend_desc)
                    .setStyle(SpannableStringUtils.TYPE_COLOR, b1Color, 0, 5)
                    .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5)
                    .apply(holder.getView(R.id.reason_text));
        } else {
            holder.setVisible(R.id.reason_text, false);
        }
        final TextView introduceText = holder.getView(R.id.introduce_text);
        final View moreText = holder.getView(R.id.more_text);
        if (!TextUtils.isEmpty(contentInfo.place_desc)) {
            introduceText.setVisibility(View.VISIBLE);
            // Same scheme as the reason: "介绍：" is three characters, so 0 to 3 styles only the
            // label.
            new SpannableStringUtils.SpannableStyle().createSpan("介绍：" + contentInfo.place_desc)
                    .setStyle(SpannableStringUtils.TYPE_COLOR, b1Color, 0, 3)
                    .setStyle(SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 3)
                    .apply(introduceText);
            // Resetting to unlimited lines before measuring matters because the holder may be
            // recycled from a row that was clamped to three lines.
            introduceText.setMaxLines(Integer.MAX_VALUE);
            // The line count is read in a posted runnable so it reflects the text just set once
            // the view has been laid out.
            introduceText.post(new Runnable() {
                @Override
                public void run() {
                    if (introduceText.getLineCount() > 3 && !contentInfo.isOpened) {
                        // This only shortens the text; maxLines is raised back on each bind before
                        // the check runs.
                        introduceText.setMaxLines(3);
                        moreText.setVisibility(View.VISIBLE);
                    } else {
                        moreText.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            introduceText.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        }
        // Listeners are set on every bind so a recycled holder acts on the current bean; setting
        // isOpened on the bean keeps the row expanded when it is bound again.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentInfo.isOpened = true;
                introduceText.setMaxLines(Integer.MAX_VALUE);
                moreText.setVisibility(View.GONE);
            }
        });
        // Tapping the introduction text itself expands it the same way as the more link.
        introduceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentInfo.isOpened = true;
                introduceText.setMaxLines(Integer.MAX_VALUE);
                moreText.setVisibility(View.GONE);
            }
        });
        // The same drawable instance, built once in init, is set as the background of every row's
        // question button.
        ViewCompat.setBackground(holder.getView(R.id.question_text), questionTextBg);
        holder.setOnClickListener(R.id.question_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consult screen takes a list of destinations; here it holds only this row's
                // place, together with the travelTime and budget kept from the submitted plan.
                ArrayList<DestinationBean.DestinationItemBean> destinationList = new ArrayList<>();
                destinationList.add(new DestinationBean.DestinationItemBean(contentInfo.place_id, contentInfo.place_name_cn));
                EditAdvisoryActivity.enter(mContext, destinationList, travelTime, budget);
                // Logs this event id through MobclickAgentWrap after the consult screen has been
                // started.
                MobclickAgentWrap.onEvent(mContext, "znma_launch_consult");
            }
        });
    }
}
