/*
 * Walks the user through a four-step overlay that highlights parts of an order screen, one target
 * view per step, and resumes at the step saved in preferences. startOrderGuide fills the step
 * lists, restores the saved index and, when it is in range, registers on the EventBus and posts
 * that step's event. onEvent then draws the overlay through setGuideLayout. Each step's button
 * calls sendNextEvent, which advances and saves the index and posts the next event; after the last
 * step it removes the overlay, posts StartMakeOrder and unregisters. The index field is the shared
 * state that picks the target view, the texts and where the text goes.
 */
package com.talnono.znm.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.MaskFrameLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：真实约单引导工具类
 */
public class RealOrderGuideHelper {
    private Context context;
    /**
     * The size of eventList (four) sets the number of steps, and both index checks compare against
     * it, so it must match the guideInfoList entries and the cases in getHighLightView.
     */
    private List<Object> eventList = new ArrayList<>();
    private List<GuideInfoBean> guideInfoList = new ArrayList<>();
    /**
     * Current step, 0 to 3 while the guide runs; it reaches 4 once the last button is tapped, and
     * that value is saved too.
     */
    private int index = 0;
    private GuideLayerLayout rootGuideLayout;
    private MaskFrameLayout maskLayout;
    private int scrollY;
    private View rootLayout;


    public RealOrderGuideHelper(final Context context, int scrollY, View rootLayout) {
        this.context = context;
        this.scrollY = scrollY;
        this.rootLayout = rootLayout;
    }


    /**
     * 获取需要高亮的view
     */
    private View getHighLightView() {
        // Step order is fixed: booking list, route, book layout, companion layout. Any other index
        // yields null, which setGuideLayout treats like a hidden target.
        if (index == 0) {
            return rootLayout.findViewById(R.id.custom_booking_lv);
        } else if (index == 1) {
            return rootLayout.findViewById(R.id.custom_route_root_layout);
        } else if (index == 2) {
            return rootLayout.findViewById(R.id.book_layout);
        } else if (index == 3) {
            return rootLayout.findViewById(R.id.choose_companion_layout);
        }
        return null;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initEventList();
        initGuideInfoList();
    }

    /**
     * 初始化Event列表
     */
    private void initEventList() {
        // All four events are the same type and any of them triggers onEvent, so only their count
        // matters; the index field decides which step is drawn.
        eventList.add(new EventBusModel.RealOrderGuideEvent());
        eventList.add(new EventBusModel.RealOrderGuideEvent());
        eventList.add(new EventBusModel.RealOrderGuideEvent());
        eventList.add(new EventBusModel.RealOrderGuideEvent());
    }

    /**
     * 初始化GuideInfoBean
     */
    private void initGuideInfoList() {
        // Entries match steps by position, and every button calls sendNextEvent; only the last is
        // labelled as finishing, and its tap ends the guide.
        guideInfoList.add(new GuideInfoBean("预订商品", "行程中需要预订的商品\n会展示在这儿", "下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNextEvent();
            }
        }));
        guideInfoList.add(new GuideInfoBean("设计行程方案", "为您设计好的行程\n在这儿查看", "下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNextEvent();
            }
        }));
        guideInfoList.add(new GuideInfoBean("指南书", "纸质指南书\n在这儿选购 \u2028", "下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNextEvent();
            }
        }));
        guideInfoList.add(new GuideInfoBean("同行的人", "有同行好友\n加进来让他们一起看行程", "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNextEvent();
            }
        }));
    }

    /**
     * 发送下一步event
     */
    private void sendNextEvent() {
        // With four steps, a tap on step 3 makes index 4, which is not below eventList.size(), so
        // the overlay is removed and the order flow starts instead of another step.
        index++;
        if (index >= eventList.size()) {
            if (rootGuideLayout != null) {
                rootGuideLayout.removeGuideLayout();
                rootGuideLayout.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new EventBusModel.StartMakeOrder());
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            PreferencesUtils.putBoolean("key_shown_real_order_guide", true);
        } else {
            EventBus.getDefault().post(eventList.get(index));
        }
        // The save runs on both branches, so a restart resumes at the step reached; after
        // completion the saved 4 fails the range check in startOrderGuide and the guide is not
        // shown again.
        PreferencesUtils.putInt("key_real_order_guide_index", index);
    }

    /**
     * 高亮指定的view并显示对应的文字信息
     */
    private void setGuideLayout() {
        // The mask and its host layer are built once and reused by later steps; checking
        // maskLayout also covers rootGuideLayout, which is set in the same block.
        if (maskLayout == null) {
            maskLayout = (MaskFrameLayout) View.inflate(context, R.layout.guide_real_order_layout, null);
            rootGuideLayout = new GuideLayerLayout(context);
            rootGuideLayout.addView(maskLayout);
            rootGuideLayout.show();
        }
        rootGuideLayout.setVisibility(View.VISIBLE);
        final View v = getHighLightView();
        // If the target view is missing or GONE the layer stays visible with the previous
        // highlight and text, but the button is still labelled and wired for this step; nothing
        // advances until the button is tapped.
        if (v == null || v.getVisibility() == View.GONE) {
            TextView skipTv = (TextView) maskLayout.findViewById(R.id.next_text);
            skipTv.setText(guideInfoList.get(index).buttonText);
            skipTv.setOnClickListener(guideInfoList.get(index).listener);
            ViewBgUtils.setShapeBg(skipTv, 0, 0, Color.WHITE, 1, AndroidPlatformUtil.dpToPx(15));
            return;
        }
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Below Android M the status bar height is subtracted from the screen y, so the highlight
        // lines up with the layer's coordinates; from M on the raw screen position is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            location[1] -= AndroidPlatformUtil.getStatusBarHeight(context);
        }
        // The highlight receives the top coordinate before the left one, followed by the target's
        // width and height.
        maskLayout.setHighLight(location[1], location[0],
                v.getWidth(), v.getHeight(), 0);
        maskLayout.invalidate();
        GuideInfoBean info = guideInfoList.get(index);
        TextView titleTv = (TextView) maskLayout.findViewById(R.id.title_tv);
        TextView descTv = (TextView) maskLayout.findViewById(R.id.desc_tv);
        TextView nextTv = (TextView) maskLayout.findViewById(R.id.next_text);
        titleTv.setText(info.title);
        descTv.setText(info.desc);
        nextTv.setText(info.buttonText);
        nextTv.setOnClickListener(info.listener);
        ViewBgUtils.setShapeBg(nextTv, 0, 0, Color.WHITE, 1, AndroidPlatformUtil.dpToPx(15));
        // The adjusted y is passed on, so the text block and the highlight use the same vertical
        // reference.
        setGuideParams((LinearLayout) maskLayout.findViewById(R.id.guide_layout), descTv, v, location[1]);
    }

    /**
     * 设置引导View的对齐方式以及高亮view对应的引导文字View的具体位置
     */
    private void setGuideParams(LinearLayout layout, TextView descTv, View v, int y) {
        // Steps 1 and 3 right-align the text block and description; steps 0 and 2 left-align them.
        if (index == 1 || index == 3) {
            descTv.setGravity(Gravity.RIGHT);
            layout.setGravity(Gravity.RIGHT);
        } else {
            descTv.setGravity(Gravity.LEFT);
            layout.setGravity(Gravity.LEFT);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // Example: on step 0 a target at y=600 px with height 200 puts the text at 800 px, just
        // below it. On step 2 a target at y=900, where 150dp is 450 px at density 3, gives
        // topMargin 450, above the target.
        if (index == 0) {
            params.topMargin = y + v.getHeight();
        } else {
            params.topMargin = y - AndroidPlatformUtil.dpToPx(150);
        }
        layout.setLayoutParams(params);
    }

    /**
     * 清理引导相关资源
     */
    public void clearGuide() {
        // The saved index is left untouched, so a later startOrderGuide resumes at the same step.
        if (rootGuideLayout != null) {
            rootGuideLayout.removeGuideLayout();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public void onEvent(EventBusModel.RealOrderGuideEvent event) {
        LogUtil.i("index==" + index);
        // On the last step the layer is set GONE first, and setGuideLayout then sets it VISIBLE
        // again while drawing.
        if (index == eventList.size() - 1) {
            if (rootGuideLayout != null) {
                rootGuideLayout.setVisibility(View.GONE);
            }
        }
        setGuideLayout();
    }

    /**
     * 开始引导，从缓存中获取当前引导的状态
     */
    public void startOrderGuide() {
        initData();
        // The stored index decides where to resume. A value outside 0..3 unregisters and shows
        // nothing.
        index = PreferencesUtils.getInt("key_real_order_guide_index");
        if (index >= 0 && index < eventList.size()) {
            // The check stops a second registration when startOrderGuide is called again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            EventBus.getDefault().post(eventList.get(index));
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * Holds one step's title, description, button label and click listener; setGuideLayout reads
     * the fields directly.
     */
    public static class GuideInfoBean {
        public String title;
        public String desc;
        public String buttonText;
        public View.OnClickListener listener;

        public GuideInfoBean(String title, String desc, String buttonText, View.OnClickListener listener) {
            this.title = title;
            this.desc = desc;
            this.buttonText = buttonText;
            this.listener = listener;
        }
    }
}
