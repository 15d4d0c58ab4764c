/*
 * Shows the bus routes of one search result as a row of numbered tabs over a pager of route cards,
 * and draws one route on the shared map. onCreateView builds one tab button and one card per path,
 * sizes the tabs evenly, hands the cards to the inner pager adapter and draws the first path. Tab
 * clicks and page swipes both run deselectAll and then selectItem, so one tab stays highlighted. A
 * card click passes that card's path to the host RouteActivity to open its details.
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
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.route.overlay.route_activity.BaseRouteActivity;
import com.talnono.znm.route.overlay.route_activity.RouteActivity;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_view.BaseBusScrollItemButton;

import java.util.ArrayList;
import java.util.List;

public class BusRouteMoreFragment extends Fragment {
    HorizontalScrollView scrollView;
    ViewPager viewPager;
    LinearLayout itemContainer;
    Context context;
    /**
     * Holds the card views, built once in onCreateView in path order. The adapter reads this list,
     * so page n shows the card for path n.
     */
    private List<View> pageViews = new ArrayList<View>();
    private BusRouteResult routeResult;
    private AMap map;

    /**
     * May be null. In that case drawRoute skips the location markers and card clicks do nothing.
     */
    private RouteActivity activity;
    PoiMapBean poiMap;
    private TextView bottomLine;

    /**
     * Leaves every route field null, so onCreateView then builds no tabs or pages and draws
     * nothing.
     */
    public BusRouteMoreFragment() {
    }

    public BusRouteMoreFragment(BusRouteResult routeResult, AMap map, PoiMapBean poiMap, RouteActivity activity) {
        this.routeResult = routeResult;
        this.map = map;
        this.poiMap = poiMap;
        this.activity = activity;
    }


    /**
     * Gives every tab the same fixed width. Weight is zeroed so the width value takes effect. The
     * width is AndroidPlatformUtil.getDeviceScreenWidth(context) divided by the tab count; with integer division, 1000 over
     * 3 tabs gives 333 each and the remainder is dropped.
     */
    private void resizeItems() {
        int count = itemContainer.getChildCount();

        if (count > 0) {
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View child = itemContainer.getChildAt(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                lp.weight = 0;
                lp.width = AndroidPlatformUtil.getDeviceScreenWidth(context) / count;
                child.setLayoutParams(lp);
            }
        }
    }

    public final void deselectAll() {
        if (itemContainer.getChildCount() > 0) {
            int count = itemContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                BaseBusScrollItemButton btn = (BaseBusScrollItemButton) itemContainer.getChildAt(i);
                btn.setActive(false);
            }

        }
    }

    /**
     * index must be a valid tab position: getChildAt returns null past the end, and setActive then
     * throws. This only turns one tab on, so callers run deselectAll first.
     */
    public final void selectItem(int index) {
        if (itemContainer.getChildCount() > 0) {
            BaseBusScrollItemButton button = (BaseBusScrollItemButton) itemContainer.getChildAt(index);
            button.setActive(true);
        }
    }

    /**
     * Returns 0 before onCreateView has set up the pager.
     */
    public final int getCurrentItem() {
        if (viewPager == null) {
            return 0;
        } else {
            return viewPager.getCurrentItem();
        }
    }

    /**
     * Replaces whatever is on the map with path index of the result. map and poiMap must be
     * non-null and index must lie within getPaths(). The start and target points come from the
     * result, and the city names come from poiMap.
     */
    public final void drawRoute(int index) {
        if (routeResult != null) {
            if (routeResult.getPaths().size() > 0) {
                // Passing true keeps the user-location layer while every other overlay, including
                // the previous route, is removed. The host's location markers are then added back.
                map.clear(true);
                if (activity != null) {
                    activity.addLocationMarkers();
                }
                BusPath nowPath = routeResult.getPaths().get(index);
                com.talnono.znm.route.overlay.route_overlay.BusRouteOverlay busOverlay = new com.talnono.znm.route.overlay.route_overlay.BusRouteOverlay(
                        getActivity(), map, nowPath, routeResult.getStartPos(), routeResult.getTargetPos(),poiMap.start_city_cn, poiMap.start_city_en,poiMap.target_city_cn, poiMap.target_city_en);
                busOverlay.removeFromMap();
                busOverlay.setNodeIconVisibility(false);
                busOverlay.addToMap();
                busOverlay.zoomToSpan();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bus_route_more, null);
        context = getActivity();
        // 获得控件
        scrollView = (HorizontalScrollView) view.findViewById(R.id.bus_route_scrollview);
        viewPager = (ViewPager) view.findViewById(R.id.bus_route_viewpager);
        itemContainer = (LinearLayout) view.findViewById(R.id.scrollview_item);
        bottomLine = (TextView) view.findViewById(R.id.bus_bottom_line);
        // Cleared so that a repeated onCreateView does not append a second set of cards to the old
        // ones.
        pageViews.clear();

        // 添加数据
        if (routeResult != null && routeResult.getPaths().size() > 0) {
            // The bottom line shows only for a single route; with two or more routes it is gone.
            if (routeResult.getPaths().size() == 1) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }
            for (int i = 0; i < routeResult.getPaths().size(); i++) {
                final BusPath nowPath = routeResult.getPaths().get(i);
                BaseBusScrollItemButton button = new BaseBusScrollItemButton(context);
                // Labels are 1-based: the path at index 0 gets the label ending in 1, and index 2
                // gets 3.
                button.setText("方案" + (i + 1));
                // Final copies, so each listener keeps its own index and path rather than the loop
                // variable.
                final int index = i;
                button.setClickListener(new BaseBusScrollItemButton.ClickListener() {
                    @Override
                    public void onClick() {
                        deselectAll();
                        selectItem(index);
                        // When the page actually changes, the pager also fires onPageSelected,
                        // which repeats the highlight for the new page.
                        viewPager.setCurrentItem(index);
                    }
                });
                itemContainer.addView(button);
                View item = LayoutInflater.from(context).inflate(R.layout.route_bus_item, null);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (activity != null) {
                            activity.itemClick(BaseRouteActivity.TYPE_RESULT_BUS, poiMap, nowPath, routeResult.getStartPos(), routeResult.getTargetPos());
                        }
                    }
                });
                TextView routeName = (TextView) item.findViewById(R.id.route_name);
                TextView time = (TextView) item.findViewById(R.id.route_time);
                routeName.setText(com.talnono.znm.route.overlay.util.MapUtils.getBusPathTitle(nowPath));
                time.setText(com.talnono.znm.route.overlay.util.MapUtils.getBusPathDescription(nowPath));
                ZnmApplication.getInstance();
                ZnmApplication.getInstance();

                pageViews.add(item);
            }
        }
        // Runs after every tab is added, so the width divisor is the final tab count.
        resizeItems();
        if (pageViews.size() > 0) {
            viewPager.setAdapter(new BaseRoutePagerAdapter());
            // Swipes only move the highlight. The map keeps the route drawn below until drawRoute
            // is called again.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int index) {
                    deselectAll();
                    selectItem(index);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });
            // The map starts on the first path, which matches the page the pager shows first.
            drawRoute(0);
            // 初次加载时将第一个选项卡设置成激活状态
            selectItem(0);
        }
        return view;
    }

    // 设置 viewpager
    public class BaseRoutePagerAdapter extends PagerAdapter {

        private BusRouteMoreFragment fragment;

        public BaseRoutePagerAdapter() {
            this.fragment = BusRouteMoreFragment.this;
        }

        @Override
        public int getCount() {
            // The list must not change after setAdapter unless the adapter is told through
            // notifyDataSetChanged.
            return fragment.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches them.
            return arg0 == arg1;
        }

        // 从容器中删除
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in pageViews, so the same view is added back when the
            // page returns.
            container.removeView(fragment.pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // A view can have only one parent, so this relies on destroyItem having removed the
            // view before its page is instantiated again.
            view.addView(fragment.pageViews.get(position));
            return fragment.pageViews.get(position);
        }

    }
}
