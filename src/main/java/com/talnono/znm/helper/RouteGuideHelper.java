/*
 * Runs a multi-step onboarding guide over a route detail screen, driven through the EventBus, and
 * resumes from a step saved in preferences. startRouteGuide registers this object and builds a
 * fixed ten-entry script of scroll, tip and return events. It also builds per-tip texts, highlight
 * offsets and tap actions, then posts the saved script entry. Each onEvent handler shows an
 * overlay or closes a screen; once the user acts, sendNextEvent advances the shared index, saves
 * it and posts the next entry. When the script runs out, or a finished activity asks to clear it,
 * a closed event is posted and the helper unregisters.
 */
package com.talnono.znm.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.calberia.controller.MagicIndicator;
import com.talnono.app.R;
import com.talnono.znm.activity.RouteOverViewActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.bean.ScheduleHolder;
import com.talnono.znm.bean.WebMapEnterForm;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.MaskFrameLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RouteGuideHelper {
    /**
     * Position in eventList of the current step; read from and written to the
     * "key_route_guide_index" preference so a later start resumes there.
     */
    private int index = 0;
    /**
     * Ripple offset in pixels (40dp), set in initData and subtracted from the highlighted view's
     * centre when placing the ripple.
     */
    private int rippleViewSize;

    private Context context;
    private View rootLayout;
    /**
     * These three lists are indexed by tip number 0 to 3 and read together in showTipGuide: text,
     * highlight offsets, and the action run when the highlighted area is tapped.
     */
    private List<String> tipList = new ArrayList<>();
    private List<LocationOptions> locationList = new ArrayList<>();
    private List<View.OnClickListener> listenerList = new ArrayList<>();
    private RouteDetailBean.RouteDetailInfoBean routeInfo;

    /**
     * Step script walked by index; startRouteGuide and sendNextEvent post entries from it by
     * position.
     */
    private List<Object> eventList = new ArrayList<>();
    private GuideLayoutManager layoutManager;

    private int pointIndex;
    /**
     * Position of the first traffic entry on day one; stays 0 if none is found, and the second
     * scroll step moves the list to the entry after it.
     */
    private int trafficIndex;
    private RouteDetailBean.RouteDaliyInfoBean pointInfo;
    /**
     * First traffic entry on day one with a non-null daliy_id; the fourth tap action does nothing
     * while this is null.
     */
    private RouteDetailBean.RouteDaliyInfoBean trafficInfo;

    public RouteGuideHelper(Context context, View rootLayout, RouteDetailBean.RouteDetailInfoBean routeInfo) {
        this.context = context;
        this.rootLayout = rootLayout;
        this.routeInfo = routeInfo;
    }

    /**
     * Returns the view to highlight for tip i, or null if the layout lacks it, in which case
     * showTipGuide shows nothing. Case 0 also starts scrolling the overview into view as a side
     * effect.
     */
    private View getHighLightView(View rootLayout, int i) {
        View view = null;
        switch (i) {
            case 0:
                view = rootLayout.findViewById(R.id.overview_layout);
                NestedScrollView scrollView = (NestedScrollView) rootLayout.findViewById(R.id.scrollView);
                if (scrollView != null && view != null) {
                    // Scroll target puts the overview 40dp below the top of the scroll content; on
                    // API 23 and above the status bar height is subtracted too.
                    int location = view.getTop() - AndroidPlatformUtil.dpToPx(40);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        location -= AndroidPlatformUtil.getStatusBarHeight(context);
                    }
                    scrollView.smoothScrollTo(0, location);
                }
                break;
            case 1:
                MagicIndicator indicator = (MagicIndicator) rootLayout.findViewById(R.id.indicator);
                if (indicator != null) {
                    view = indicator.findViewById(R.id.route_indicator_item_id);
                }
                break;
            case 2:
                view = rootLayout.findViewById(R.id.map_web);
                break;
            case 3:
                view = rootLayout.findViewById(R.id.item_traffic_layout);
                break;
            case 4:
                view = rootLayout.findViewById(R.id.item_traffic_layout);
                break;
        }

        return view;
    }

    /**
     * Reads the view's on-screen position. For tip 0 the y is replaced by a fixed 60dp, because
     * the smooth scroll started in getHighLightView may still be running when the position is
     * read.
     */
    private int[] getViewLocation(View view, int i) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (i == 0) {
            location[1] = AndroidPlatformUtil.dpToPx(60);
        }
        return location;
    }

    /**
     * Must run before any step is shown, since the handlers read the lists and rippleViewSize
     * filled here.
     */
    private void initData() {
        rippleViewSize = AndroidPlatformUtil.dpToPx(40);
        initEventList();
        initTipList();
        initLocationList();
        initListenerList();
        // Without a usable first day, pointInfo and trafficInfo stay null and trafficIndex stays
        // 0; the lists above are still built.
        if (routeInfo == null || ListUtils.isEmpty(routeInfo.days) || routeInfo.days.get(0) == null || ListUtils.isEmpty(routeInfo.days.get(0).daliy)) {
            return;
        }
        // Keeps only the first match of each type and stops once both are found; indexOf returns
        // the first position equal to the entry.
        for (RouteDetailBean.RouteDaliyInfoBean info : routeInfo.days.get(0).daliy) {
            if (pointInfo == null && "point".equals(info.daliy_type)) {
                pointInfo = info;
                pointIndex = routeInfo.days.get(0).daliy.indexOf(info);
            } else if (trafficInfo == null && info.daliy_id != null && "traffic".equals(info.daliy_type)) {
                trafficInfo = info;
                trafficIndex = routeInfo.days.get(0).daliy.indexOf(info);
            }
            if (pointInfo != null && trafficInfo != null) {
                break;
            }
        }
    }

    /**
     * Ten steps: positions 0 and 6 are scroll steps, 1, 3, 4 and 7 show tips 0 to 3, and 2, 5, 8
     * and 9 are return steps. The last return is the one that finishes the guide.
     */
    private void initEventList() {
        eventList.add(new EventBusModel.GuideScrollEvent(0));
        eventList.add(new EventBusModel.GuideTipEvent(0));
        eventList.add(new EventBusModel.GuideReturnEvent(0));
        eventList.add(new EventBusModel.GuideTipEvent(1));
        eventList.add(new EventBusModel.GuideTipEvent(2));
        eventList.add(new EventBusModel.GuideReturnEvent(1));
        eventList.add(new EventBusModel.GuideScrollEvent(1));
        eventList.add(new EventBusModel.GuideTipEvent(3));
        eventList.add(new EventBusModel.GuideReturnEvent(2));
        eventList.add(new EventBusModel.GuideReturnEvent(4));
    }

    /**
     * Tap actions for tips 0 to 3, in order: open the overview screen, switch the pager to page 1,
     * open the web route map, and open the first traffic entry.
     */
    private void initListenerList() {
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteOverViewActivity.enter(context, 2, routeInfo.route_hash, routeInfo.tools);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewPager viewPager = (ViewPager) rootLayout.findViewById(R.id.content_viewpager);
                viewPager.setCurrentItem(1);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (routeInfo != null) {
                    WebRouteActivity.enter(context, routeInfo.route_hash, 0, WebMapEnterForm.ROUTE);
                } else {
                    ToastUtil.show(context, "请先设置地图数据");
                }
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trafficInfo != null) {
                    // Sets map_provider on the shared traffic bean itself before handing it to the
                    // traffic item click handler.
                    trafficInfo.map_provider = "baidu";
                    ScheduleHolder.TrafficViewHolder.onItemClick(context, trafficInfo);
                }
            }
        });
    }

    /**
     * Offsets in pixels added to the highlighted view's bounds for tips 0 to 3, in the constructor
     * order of LocationOptions. For example, tip 1 shifts by 5dp and 6dp and shrinks by 12dp each
     * way, with 6dp corners.
     */
    private void initLocationList() {
        locationList.add(new LocationOptions(
                AndroidPlatformUtil.dpToPx(16),
                0,
                -AndroidPlatformUtil.dpToPx(32),
                0,
                AndroidPlatformUtil.dpToPx(8),
                false
        ));
        locationList.add(new LocationOptions(
                AndroidPlatformUtil.dpToPx(5),
                AndroidPlatformUtil.dpToPx(6),
                -AndroidPlatformUtil.dpToPx(12),
                -AndroidPlatformUtil.dpToPx(12),
                AndroidPlatformUtil.dpToPx(6),
                true
        ));
        locationList.add(new LocationOptions(
                0,
                AndroidPlatformUtil.dpToPx(8),
                0,
                -AndroidPlatformUtil.dpToPx(8),
                0,
                false
        ));
        locationList.add(new LocationOptions(
                0,
                0,
                0,
                -AndroidPlatformUtil.dpToPx(12),
                0,
                false
        ));
    }

    private void initTipList() {
        tipList.add("行程概览可以快速了解整个行程，点进去看看吧~");
        tipList.add("点击天，或者左右滑动屏幕，就可以切换查看每天的详细行程安排~");
        tipList.add("点这儿，可以在地图上查看每天的行程~");
        tipList.add("交通方案也给您规划好了，点进去看看吧~");
    }

    /**
     * Asks the route list to move to the given entry position through a RoutePointEvent.
     */
    private void moveToPosition(int index) {
        EventBus.getDefault().post(new EventBusModel.RoutePointEvent(1, index));
    }

    private void sendNextEvent() {
        sendNextEvent(false);
    }

    /**
     * Shows tip i as an overlay with a masked highlight, bubble text and step counter. Tapping the
     * highlighted area runs listenerList's action i; 600ms later it advances the script and
     * removes the overlay.
     */
    private void showTipGuide(final int i) {
        final View guideView = getHighLightView(rootLayout, i);
        if (guideView == null) {
            return;
        }

        View guideLayout = View.inflate(context, R.layout.guide_route_tip_layout, null);
        final MaskFrameLayout maskFrameLayout = (MaskFrameLayout) guideLayout.findViewById(R.id.tip_layout);
        View contentLayout = guideLayout.findViewById(R.id.tip_content_layout);
        TextView tipsText = (TextView) guideLayout.findViewById(R.id.tips_text);
        TextView stepDescText = (TextView) guideLayout.findViewById(R.id.step_desc_text);
        tipsText.setText(tipList.get(i));
        // The counter starts at 3, so tip 0 shows "3 / 8" and tip 3 shows "6 / 8".
        stepDescText.setText((3 + i) + " / 8");

        final int[] location = getViewLocation(guideView, i);
        // Only tip 0 gets the status bar height added, since its y is the fixed 60dp rather than a
        // measured screen position.
        if (i == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            location[1] += AndroidPlatformUtil.getStatusHeight(context);
        }
        LocationOptions locationOptions = locationList.get(i);
        int y = location[1] + locationOptions.offsetY;
        // Screen x is reduced modulo 1080 before the offset. For example, 1200 becomes 120, and
        // tip 1 then adds 5dp.
        int x = (location[0] % 1080) + locationOptions.offsetX;
        int width = guideView.getWidth() + locationOptions.offsetWidth;
        int height = guideView.getHeight() + locationOptions.offsetHeight;
        // setHighLight takes y before x.
        maskFrameLayout.setHighLight(y, x, width, height, locationOptions.radius);
        maskFrameLayout.invalidate();
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // When fingerIsTop, the bubble is anchored 80dp above the bottom. Otherwise it sits 12dp
        // below the view's unadjusted bottom edge, using location[1] rather than the offset y.
        if (locationOptions.fingerIsTop) {
            contentLayout.setBackgroundResource(R.drawable.guide_bottom_bubble_bg);
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentParams.bottomMargin = AndroidPlatformUtil.dpToPx(80);
        } else {
            contentParams.topMargin = location[1] + guideView.getHeight() + AndroidPlatformUtil.dpToPx(12);
        }
        contentLayout.setLayoutParams(contentParams);
        final GuideLayerLayout guideLayer = new GuideLayerLayout(context);
        guideLayer.addView(guideLayout);
        guideLayer.show();
        // Once the click layout is inflated, the ripple and the tap target are positioned over the
        // same view.
        layoutManager.addClickGuideLayout((ViewGroup) guideLayout, locationOptions.fingerIsTop, new GuideLayoutManager.OnViewInflatedListener() {
            @Override
            public void onViewInflated(View view) {
                View rippleView = view.findViewById(R.id.ripple_view);
                MaskFrameLayout contentLayout = (MaskFrameLayout) view.findViewById(R.id.content_layout);
                RelativeLayout.LayoutParams rippleParams = (RelativeLayout.LayoutParams) rippleView.getLayoutParams();
                // Places the ripple's top-left rippleViewSize left of and above the view centre.
                // For example, a view at x 100 with width 200 has its centre at 200, giving 200 -
                // 40dp.
                rippleParams.leftMargin = location[0] + guideView.getWidth() / 2 - rippleViewSize;
                rippleParams.topMargin = location[1] + guideView.getHeight() / 2 - rippleViewSize;
                rippleView.setLayoutParams(rippleParams);
                contentLayout.setBackgroundColor(Color.TRANSPARENT);

                View clickView = view.findViewById(R.id.click_view);
                if (clickView != null) {
                    RelativeLayout.LayoutParams clickParams = (RelativeLayout.LayoutParams) clickView.getLayoutParams();
                    if (clickParams == null) {
                        clickParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // The tap target covers the view's raw bounds, without the LocationOptions
                    // offsets used for the mask.
                    clickParams.leftMargin = location[0];
                    clickParams.topMargin = location[1];
                    clickParams.width = guideView.getWidth();
                    clickParams.height = guideView.getHeight();
                    clickView.setLayoutParams(clickParams);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerList.get(i) != null) {
                    listenerList.get(i).onClick(view);
                }
                // sendNextEvent runs before the overlay is removed, so the next step is posted
                // while this layer is still attached.
                guideLayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendNextEvent();
                        guideLayer.removeGuideLayout();
                    }
                }, 600);
            }
        });
    }

    /**
     * Fills location_country from LocationService, falls back to a fixed country name when it is
     * empty, then hands the entry to AMapUtil.replaceMapBean.
     */
    private void startNavigation(Context context, RouteDetailBean.RouteDaliyInfoBean info) {
        if (info != null) {
            info.location_country = LocationService.getCountryName();
            if (TextUtils.isEmpty(info.location_country)) {
                info.location_country = "中国";
            }
        }
        AMapUtil.replaceMapBean(context, info);
    }

    /**
     * Shows a scroll hint; on next, step 6 (event index 1) first moves the list to the entry after
     * the traffic entry and waits 500ms before advancing, while step 0 advances at once.
     */
    public void onEvent(final EventBusModel.GuideScrollEvent event) {
        LogUtil.i("[RouteGuide]========GuideScrollEvent====index==" + index);
        layoutManager.addScrollGuideLayout(false, new GuideLayoutManager.OnNextListener() {
            @Override
            public void onNext() {
                LogUtil.i("index==" + index + " eventIndex==" + event.index);
                if (event.index == 1) {
                    moveToPosition(trafficIndex + 1);
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendNextEvent();
                        }
                    }, 500);
                } else {
                    sendNextEvent();
                }
            }
        });
    }

    /**
     * Registers once, builds the data and manager, then resumes from the saved index.
     */
    public void startRouteGuide() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        // Created before any post below, because the step handlers use layoutManager.
        layoutManager = new GuideLayoutManager(context);
        index = PreferencesUtils.getInt("key_route_guide_index");
        LogUtil.i("routeIndex=====" + " start==" + index);
        // Only saved positions 0 to 8 are replayed. A saved 9, which is where a finished guide
        // leaves the preference, or a negative value just unregisters.
        if (index >= 0 && index < eventList.size() - 1) {
            EventBus.getDefault().post(eventList.get(index));
        } else if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Moves to the next step, or ends the guide when the script is exhausted or clearEvent is
     * true. Ending posts GuideOrderElementClosedEvent and unregisters.
     */
    private void sendNextEvent(boolean clearEvent) {
        index++;
        LogUtil.i("[RouteGuide]========sendNextEvent====index==" + index);
        if (index < eventList.size() && !clearEvent) {
            EventBus.getDefault().post(eventList.get(index));
            // The index is saved only when a step is posted, so after finishing the stored value
            // stays at the last step.
            PreferencesUtils.putInt("key_route_guide_index", index);
        } else {
            EventBus.getDefault().post(new EventBusModel.GuideOrderElementClosedEvent());
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * Logs an analytics event numbered 1 + tip index, plus an extra one for tip 3, then shows the
     * tip.
     */
    public void onEvent(final EventBusModel.GuideTipEvent event) {
        LogUtil.i("[RouteGuide]" + "Event==znma_experience_itinerary_" + (1 + event.index) + " index==" + index);
        MobclickAgentWrap.onEvent(context, "znma_experience_itinerary_" + (1 + event.index));
        if (event.index == 3) {
            MobclickAgentWrap.onEvent(context, "znma_experience_itinerary_5");
        }
        showTipGuide(event.index);
    }

    /**
     * For return steps 2, 5 and 8, index is below 9, so only CloseActivityEvent is posted and
     * advancing waits for ActivityFinishedEvent. Step 9 closes the current screen and advances to
     * 10, which ends the guide.
     */
    public void onEvent(EventBusModel.GuideReturnEvent event) {
        LogUtil.i("[RouteGuide]========GuideReturnEvent====index==" + index);
        if (index < eventList.size() - 1) {
            EventBus.getDefault().post(new EventBusModel.CloseActivityEvent());
        } else if (index == eventList.size() - 1) {
            EventBus.getDefault().post(new EventBusModel.CloseCurrentActivityEvent());
            sendNextEvent();
        }
    }

    /**
     * Advances after a closed screen reports back; a true clearEvent ends the guide instead.
     */
    public void onEvent(EventBusModel.ActivityFinishedEvent event) {
        LogUtil.i("[RouteGuide]========ActivityFinishedEvent====index==" + index);
        sendNextEvent(event.clearEvent);
    }

    /**
     * Pixel adjustments applied to a highlighted view: offsets and size changes for the mask,
     * corner radius, and whether the bubble is bottom-anchored.
     */
    public static class LocationOptions {
        public LocationOptions(int offsetX, int offsetY, int offsetWidth, int offsetHeight, int radius, boolean fingerIsTop) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.offsetWidth = offsetWidth;
            this.offsetHeight = offsetHeight;
            this.radius = radius;
            this.fingerIsTop = fingerIsTop;
        }

        public int offsetX;
        public int offsetY;
        public int offsetWidth;
        public int offsetHeight;
        public int radius;
        public boolean fingerIsTop;
    }
}
