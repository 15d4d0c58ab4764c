/*
 * Shows the driving routes of one search result as tabs labelled with distance and duration, over
 * a pager of cards, and draws one route on the shared map. onCreateView only inflates the layout
 * and picks up the host. onActivityCreated then builds one tab and one card per path, sizes the
 * tabs evenly and installs the inner adapter. When a map is given, it also draws, highlights and
 * pages to selectedIndex. Tab clicks and swipes both run deselectAll and then selectItem, and each
 * page change posts its index on the default EventBus. The clickable flag decides whether cards
 * open route details.
 */
package com.talnono.znm.route.overlay.route_fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.amap.api.maps.AMap;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.route.overlay.route_activity.BaseRouteActivity;
import com.talnono.znm.route.overlay.route_activity.RouteActivity;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_view.BaseDriveScrollItemButton;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteMoreFragment extends Fragment {
    HorizontalScrollView scrollView;
    ViewPager viewPager;
    LinearLayout itemContainer;
    private Context context;
    private List<View> pageViews = new ArrayList<View>();
    DriveRouteResult routeResult;
    AMap map;
    /**
     * When false, cards get no click listener and their route_drive_item_img view is hidden.
     */
    private boolean clickable;
    PoiMapBean poiMap;
    /**
     * The path that is drawn, highlighted and paged to on first setup. It must be a valid index
     * into the result's paths.
     */
    int selectedIndex;
    private TextView bottomLine;

    /**
     * Leaves every route field null, so onActivityCreated builds no tabs or pages.
     */
    public DriveRouteMoreFragment() {
    }

    public DriveRouteMoreFragment(DriveRouteResult routeResult, AMap map,
            boolean clickable, PoiMapBean poiMap, int selectedIndex) {
        super();
        this.routeResult = routeResult;
        this.map = map;
        this.clickable = clickable;
        this.poiMap = poiMap;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Uses the same equal-width sizing as the bus list. It reads the screen width through context
     * and is called from onActivityCreated, after onCreateView has set context.
     */
    private void resizeItems() {
        int count = itemContainer.getChildCount();

        if (count > 0) {
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View child = itemContainer.getChildAt(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                lp.weight = 0;
                // Equal widths from AndroidPlatformUtil.getDeviceScreenWidth(context) over the tab count, with the integer
                // remainder dropped.
                lp.width = AndroidPlatformUtil.getDeviceScreenWidth(context) / count;

                child.setLayoutParams(lp);
            }
        }
    }

    /**
     * Returns 0 until onActivityCreated has found the pager.
     */
    public final int getCurrentItem() {
        if (viewPager == null) {
            return 0;
        } else {
            return viewPager.getCurrentItem();
        }
    }


    /**
     * Not set by the constructor; onCreateView fills it from the host.
     */
    private RouteActivity activity;



    /**
     * Clears the map, restores the host's location markers and draws path index, using the start
     * and target from the result and the city names from poiMap. map and poiMap must be non-null,
     * and index must be in range.
     */
    public final void drawRoute(int index) {
        if (routeResult != null) {
            if (routeResult.getPaths().size() > 0) {
                // Passing true keeps the user-location layer, while the previous route's overlays
                // are removed.
                map.clear(true);
                if (activity != null) {
                    activity.addLocationMarkers();
                }
                DrivePath nowPath = routeResult.getPaths().get(index);
                com.talnono.znm.route.overlay.route_overlay.DrivingRouteOverlay driveOverlay = new com.talnono.znm.route.overlay.route_overlay.DrivingRouteOverlay(
                        getActivity(), map, nowPath,
                        routeResult.getStartPos(),
                        routeResult.getTargetPos(), poiMap.start_city_cn,poiMap.start_city_en,poiMap.target_city_cn, poiMap.target_city_en);
                driveOverlay.removeFromMap();
                driveOverlay.setNodeIconVisibility(false);
                driveOverlay.addToMap();
                driveOverlay.zoomToSpan();
            }
        }
    }


    public final void deselectAll() {
        if (itemContainer.getChildCount() > 0) {
            int count = itemContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                BaseDriveScrollItemButton btn = (BaseDriveScrollItemButton) itemContainer.getChildAt(i);
                btn.setActive(false);
            }
        }
    }

    /**
     * Turns on one tab without clearing the others. An index past the end gives a null child, and
     * setActive then throws.
     */
    public final void selectItem(int index) {
        if (itemContainer.getChildCount() > 0) {
            BaseDriveScrollItemButton button = (BaseDriveScrollItemButton) itemContainer.getChildAt(index);
            button.setActive(true);
        }
    }
    /**
     * Kept from onCreateView so that onActivityCreated can look up the views.
     */
    private View rootView;

    // 设置 viewpager
    public class BaseRoutePagerAdapter extends PagerAdapter {

        private DriveRouteMoreFragment fragment;

        public BaseRoutePagerAdapter() {
            this.fragment = DriveRouteMoreFragment.this;
        }

        @Override
        public int getCount() {
            return fragment.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own view objects, so an identity check matches them.
            return arg0 == arg1;
        }

        // 从容器中删除
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Keeps the view in pageViews so it can be reused when the page comes back.
            container.removeView(fragment.pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(fragment.pageViews.get(position));
            return fragment.pageViews.get(position);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.log("out","onCreateView");
        // Only inflates here. Finding views and filling tabs wait for onActivityCreated, which
        // reads rootView.
        rootView = inflater.inflate(R.layout.fragment_drive_route_more,
                null);
        context = getActivity();
        // Only a RouteActivity host can open a route's detail; the detail screen hosts this list too.
        activity = getActivity() instanceof RouteActivity ? (RouteActivity) getActivity() : null;
        return rootView;
    }

    /**
     * Needs onActivityCreated to have run first; before that, viewPager is null.
     */
    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log("out","onActivityCreated");
        scrollView = (HorizontalScrollView) rootView
                .findViewById(R.id.bus_route_scrollview);
        viewPager = (ViewPager) rootView
                .findViewById(R.id.bus_route_viewpager);
        itemContainer = (LinearLayout) rootView
                .findViewById(R.id.scrollview_item);
        bottomLine = (TextView) rootView.findViewById(R.id.drive_bottom_line);
        // Cleared so that a second onActivityCreated does not add a duplicate card for each path.
        pageViews.clear();
        if (routeResult != null && routeResult.getPaths().size() > 0) {
            // The bottom line shows only when there is exactly one route.
            if (routeResult.getPaths().size() == 1) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }
            for (int i = 0; i < routeResult.getPaths().size(); i++) {
                final DrivePath pth = routeResult.getPaths().get(i);
                // Distance and duration are cast to int, which drops fractions (1234.7 becomes
                // 1234), before formatting.
                int dis = (int) pth.getDistance();
                final int dur = (int) pth.getDuration();
                // The taxi estimate belongs to the whole result, so every card shows the same
                // figure.
                final int total = (int) routeResult.getTaxiCost();
                BaseDriveScrollItemButton button = new BaseDriveScrollItemButton(
                        context);
                button.setDistanceAndDuration(
                        com.talnono.znm.route.overlay.util.MapUtils
                                .formatDistance(dis),
                        com.talnono.znm.route.overlay.util.MapUtils
                                .formatDuration(dur));
                // Captured per iteration so that each tab listener moves to its own page.
                final int index = i;
                button.setClickListener(new BaseDriveScrollItemButton.ClickListener() {
                    @Override
                    public void onClick() {
                        deselectAll();
                        selectItem(index);
                        // When the page actually changes, this also fires onPageSelected, which
                        // posts the new index.
                        viewPager.setCurrentItem(index);
                    }
                });
                itemContainer.addView(button);
                View item = LayoutInflater.from(context).inflate(
                        R.layout.route_drive_item, null);

            // Without clickable, the card only shows data and no detail screen opens from it.
            if (clickable) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (activity != null) {
                            // Passes this card's own path together with the result's start and
                            // target points.
                            activity.itemClick(BaseRouteActivity.TYPE_RESULT_DRIVE, poiMap, pth, routeResult.getStartPos(), routeResult.getTargetPos());
                        }
                    }
                });
            } else {
                item.findViewById(R.id.route_drive_item_img)
                        .setVisibility(View.GONE);
            }
            TextView time = (TextView) item.findViewById(R.id.route_drive_time);
            // Shows the traffic-light count, the tolls and the taxi estimate, in that order.
            // getTolls is printed as returned, with no formatting.
            time.setText("红绿灯"
                    + pth.getTotalTrafficlights() + "个" + "  " + "过路费"
                    + pth.getTolls() + " 打车约" + total + "元");
            ZnmApplication.getInstance();

                pageViews.add(item);
            }
        }
        // Runs after all tabs exist, so each tab gets the screen width divided by the final count.
        resizeItems();
        if (pageViews.size() > 0) {
            viewPager.setAdapter(new BaseRoutePagerAdapter());
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int index) {
                    // Swipes highlight the new tab and post its index; the map is not redrawn
                    // here.
                    deselectAll();
                    selectItem(index);
                    // The route detail screen keeps the chosen route to hand back.
                    de.greenrobot.event.EventBus.getDefault().post(new EventBusModel.Driveindex(index));
                }
            });
            // Without a map, nothing is drawn and the pager stays at page 0 with no tab
            // highlighted.
            if (map != null) {
                LogUtil.log("out","route_fragment==" + selectedIndex);
                drawRoute(selectedIndex);
                selectItem(selectedIndex);
                // Brings the pager to the same path that the map shows.
                viewPager.setCurrentItem(selectedIndex);
            }
        }
    }
}
