/*
 * Walks a guide through eight tips, each an inflated bubble added to a chosen container inside the
 * trip screens. updateRootLayout collects the activity, home and detail layouts and two list
 * positions. Once all three layouts are set, initData builds tipList and, if saved progress leaves
 * tips to show, registers with EventBus and posts a RealOrderScheduleGuide event. Each event saves
 * index to preferences and, 800 ms later, shows tipList[index] and advances index; showing a tip
 * first removes the one shown before it. When an event arrives after the last tip, the helper
 * unregisters and stores a flag marking the guide as shown.
 */
package com.talnono.znm.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SpannableStringUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SchedulingGuideHelper {

    /**
     * Must be an Activity, because initData casts it to reach the window content view.
     */
    private Context context;
    private ViewGroup activityRootLayout, homeRootLayout, detailRootLayout;
    /**
     * List positions of the attraction and traffic rows in detailRootLayout. -1 means not yet
     * known, and that tip's container then stays null.
     */
    private int pointPos = -1, trafficPos = -1;
    /**
     * isFirst makes the first clearTipView call a no-op. isGuiding turns true at the first
     * showGuideLayout and is not reset here.
     */
    private boolean isFirst = true, isGuiding = false;

    /**
     * Created without a Looper argument, so delayed steps run on the thread that constructed the
     * helper.
     */
    private Handler handler = new Handler();
    private List<TipOptions> tipList = new ArrayList<>();
    /**
     * Index of the next tip to show. It is loaded from and saved to preferences, so the guide
     * resumes where it stopped.
     */
    private int index;

    public SchedulingGuideHelper(Context context) {
        this.context = context;
    }

    /**
     * One guide step: its text, the range to bold, triangle placement, the container that receives
     * the bubble, and the bubble once it is shown.
     */
    private static class TipOptions {

        public TipOptions(String tip, int startIndex, int len, int align, boolean locateTop, ViewGroup containerLayout) {
            this.tip = tip;
            this.startIndex = startIndex;
            this.len = len;
            this.align = align;
            this.locateTop = locateTop;
            this.containerLayout = containerLayout;
        }

        public String tip;
        public int startIndex, len;
        public int align; //0:top triangle, left, 1:top triangle, center, 2:top triangle, right, otherwise bottom triangle
        public boolean locateTop;
        public ViewGroup containerLayout;
        /**
         * Set by showGuideLayout so that clearTipView can later remove this same view.
         */
        public View tipView;
    }

    /**
     * Null layouts and negative positions keep the earlier value, so callers can supply pieces
     * over several calls. The tip list is built only once all three layouts are known, and is
     * rebuilt on later calls only while no guide is running.
     */
    public void updateRootLayout(ViewGroup activityRootLayout, ViewGroup homeRootLayout, ViewGroup detailRootLayout,
                                 int pointPos, int trafficPos) {
        if (activityRootLayout != null) {
            this.activityRootLayout = activityRootLayout;
        }
        if (homeRootLayout != null) {
            this.homeRootLayout = homeRootLayout;
        }
        if (detailRootLayout != null) {
            this.detailRootLayout = detailRootLayout;
        }
        if (pointPos >= 0) {
            this.pointPos = pointPos;
        }
        if (trafficPos >= 0) {
            this.trafficPos = trafficPos;
        }
        // Being registered means a guide is in progress, so its tipList and index are left alone.
        if (this.activityRootLayout == null || this.homeRootLayout == null || this.detailRootLayout == null
                || EventBus.getDefault().isRegistered(this)) {
            return;
        }
        initData();
    }

    /**
     * Clears and rebuilds tipList, whose indices getLayoutParams and the index == 5 check rely on.
     * The order of the adds fixes which tip each step shows.
     */
    public void initData() {

        // detailRootLayout must be a RecyclerView with a LinearLayoutManager, or these casts throw
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) detailRootLayout).getLayoutManager();

        tipList.clear();
        // startIndex and len select the bold range. Here 9 skips the eight characters of the first
        // line plus the newline, and 4 covers the whole second line.
        tipList.add(new TipOptions("这是本次行程中的\n特色亮点", 9, 4, 1, true, homeRootLayout.findViewById(R.id.feature_layout)));
        tipList.add(new TipOptions("点击可查看每天的\n行程安排", 9, 4, 4, false, activityRootLayout.findViewById(R.id.progress_point_layout)));

        // findViewByPosition returns null for rows that are not currently laid out. The daily,
        // attraction and traffic tips then get a null container and are skipped when reached.
        View dailyView = layoutManager.findViewByPosition(0);
        tipList.add(new TipOptions("您可以在此查看每日\n行程地图", 10, 4, 1, true,
                dailyView != null ? dailyView.findViewById(R.id.schedule_header_layout) : null));

        View pointView = null;
        if (pointPos >= 0) {
            pointView = layoutManager.findViewByPosition(pointPos);
        }
        tipList.add(new TipOptions("您可以点击查看\n景点介绍", 8, 4, 1, true,
                pointView != null ? pointView.findViewById(R.id.item_point_layout) : null));

        View trafficView = null;
        if (trafficPos >= 0) {
            trafficView = layoutManager.findViewByPosition(trafficPos);
        }
        tipList.add(new TipOptions("可点击查看两地之间的\n交通方案", 11, 4, 1, true,
                trafficView != null ? trafficView.findViewById(R.id.item_traffic_layout) : null));

        // Tips 5 and 6 are both added to the window's content view and placed only by
        // getLayoutParams.
        tipList.add(new TipOptions("可点击\n下载行程 或 分享行程", 4, 4, 2, true, ((Activity) context).getWindow().findViewById(android.R.id.content)));
        tipList.add(new TipOptions("可点击查看您的\n预订凭证", 8, 4, 2, true, ((Activity) context).getWindow().findViewById(android.R.id.content)));
        tipList.add(new TipOptions("您可在此查看行程\n行程概况信息", 9, 6, 0, true, homeRootLayout.findViewById(R.id.head_travel_layout)));

        // With eight tips, the guide starts only when the saved index is below 7. Otherwise
        // nothing is registered or posted.
        index = PreferencesUtils.getInt("key_real_order_schedule_guide_index");
        if (index < tipList.size() - 1) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // onEvent receives this event and schedules the first tip, or the tip at which the
            // guide resumes.
            EventBus.getDefault().post(new EventBusModel.RealOrderScheduleGuide());
        }
    }

    public boolean isGuiding() {
        return isGuiding;
    }

    /**
     * Cancels any pending delayed step and stops event delivery. A tip already on screen stays
     * attached.
     */
    public void clearEvent() {
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public int getCurrentIndex() {
        return index;
    }

    /**
     * Removes the previous tip view from its container, if it is still there. The first call only
     * clears the isFirst flag, since no tip has been shown yet.
     */
    private void clearTipView() {
        // index - 1 is the tip shown by the previous step, because onEvent's runnable increments
        // index after each showGuideLayout.
        if (index - 1 < 0 || isFirst) {
            isFirst = false;
            return;
        }
        TipOptions options = tipList.get(index - 1);
        // A skipped tip had no container and no tipView, so there is nothing to remove.
        if (options != null && options.containerLayout != null) {
            options.containerLayout.removeView(options.tipView);
        }
    }

    public void onEvent(EventBusModel.RealOrderScheduleGuide realOrderScheduleGuide) {
        // Saving before showing means a restart resumes at the tip that was about to appear. For
        // example, if index 3 is saved, tip 3 shows again next time.
        PreferencesUtils.putInt("key_real_order_schedule_guide_index", index);
        // True once index reaches 8, which happens when the eighth tip has been shown and one more
        // event arrives.
        if (index > tipList.size() - 1) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            PreferencesUtils.putBoolean("key_shown_real_order_schedule_guide", true);
            return;
        }
        // The 800 ms delay comes before the tip appears. index++ runs after showGuideLayout, so
        // tipList.get and getLayoutParams inside it see the index before the increment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuideLayout();
                index++;
            }
        }, 800);

    }

    /**
     * Shows tipList[index] in its container, styled by align and bolding, and placed by
     * getLayoutParams. Call it only while index is within tipList.
     */
    public void showGuideLayout() {
        isGuiding = true;
        clearTipView();
        final TipOptions tipOptions = tipList.get(index);
        // With no container, the event is posted again, so a later step moves on to the next tip
        // instead.
        if (tipOptions.containerLayout == null) {
            EventBus.getDefault().post(new EventBusModel.RealOrderScheduleGuide());
            return;
        }
        final View guideView = View.inflate(context, R.layout.guide_operator_tip_layout, null);
        tipOptions.tipView = guideView;

        TextView tipText = guideView.findViewById(R.id.tip_text);
        View topTriangle = guideView.findViewById(R.id.top_triangle_icon);
        View bottomTriangle = guideView.findViewById(R.id.bottom_triangle_icon);
        View closeView = guideView.findViewById(R.id.close_icon_view);

        // align 0 to 2 put the top triangle left (24 dp margin), centred, or right (12 dp margin).
        // Any other value, such as the 4 of the second tip, shows the bottom triangle instead.
        if (tipOptions.align < 3) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topTriangle.getLayoutParams();
            if (tipOptions.align == 0) {
                params.gravity = Gravity.LEFT;
                params.leftMargin = AndroidPlatformUtil.dpToPx(24);
            } else if (tipOptions.align == 1) {
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.rightMargin = 0;
                params.rightMargin = 0;
            } else {
                params.gravity = Gravity.RIGHT;
                params.rightMargin = AndroidPlatformUtil.dpToPx(12);
            }
            topTriangle.setLayoutParams(params);
            topTriangle.setVisibility(View.VISIBLE);
            bottomTriangle.setVisibility(View.GONE);
        } else {
            topTriangle.setVisibility(View.GONE);
            bottomTriangle.setVisibility(View.VISIBLE);
        }

        // Tip 5 bolds two phrases. It passes offsets {4, 11} and lengths {4, 4}, in the same order
        // as the single-range call passes startIndex and len. Its first line is three characters
        // plus a newline, so 4 is where the second line starts.
        if (index == 5) {
            SpannableStringUtils.setText(tipText, new StringBuilder(tipOptions.tip), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, new int[]{4, 11}, new int[]{4, 4});
        } else {
            SpannableStringUtils.setText(tipText, new StringBuilder(tipOptions.tip), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, tipOptions.startIndex, tipOptions.len);
        }

        // Null means getLayoutParams has no case for this index, and the container's default
        // params are used.
        LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            tipOptions.containerLayout.addView(guideView, layoutParams);
        } else {
            tipOptions.containerLayout.addView(guideView);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing removes only this view. Later, clearTipView removes this same view, which
                // does nothing once it is gone.
                tipOptions.containerLayout.removeView(guideView);
            }
        });
    }

    /**
     * Chooses size, gravity and margins by index, so each case belongs to the tip at that position
     * in initData's list, and reordering tips means reordering these cases. Cases 0, 3 and 4 build
     * LinearLayout params; the rest build FrameLayout params.
     */
    private LayoutParams getLayoutParams() {
        switch (index) {
            case 0:
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params1.leftMargin = AndroidPlatformUtil.dpToPx(20);
                return params1;
            case 1:
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params2.bottomMargin = AndroidPlatformUtil.dpToPx(60);
                return params2;
            case 2:
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params3.topMargin = AndroidPlatformUtil.dpToPx(6);
                return params3;
            case 3:
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params4.topMargin = AndroidPlatformUtil.dpToPx(6);
                return params4;
            case 4:
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params5.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params5.topMargin = AndroidPlatformUtil.dpToPx(6);
                return params5;
            case 5:
                FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params6.gravity = Gravity.RIGHT;
                params6.topMargin = AndroidPlatformUtil.dpToPx(40);
                params6.rightMargin = AndroidPlatformUtil.dpToPx(10);
                return params6;
            case 6:
                FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params7.gravity = Gravity.RIGHT;
                params7.topMargin = AndroidPlatformUtil.dpToPx(40);
                params7.rightMargin = AndroidPlatformUtil.dpToPx(50);
                return params7;
            case 7:
                FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params8.topMargin = AndroidPlatformUtil.dpToPx(50);
                params8.leftMargin = AndroidPlatformUtil.dpToPx(20);
                return params8;
        }
        return null;
    }
}
