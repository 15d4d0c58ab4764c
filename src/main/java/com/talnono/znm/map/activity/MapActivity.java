/*
 * Base screen for a map that either shows a single point or plans a route between two points, with
 * the map engine left to subclasses through the abstract hooks. initActivity reads the start
 * point, end point, mode, title and optional recommended route from the Intent, then picks one of
 * three layouts: the route-mode tabs, a train or plane summary card, or a plain map. Route
 * searches go through startRouteSearch and onRoutePlanFinished, which share routeList with the
 * ViewPager adapter and the tab indicator built in setupRoutePager. Switching maps or leaving the
 * screen goes through finish, which keeps the EventBus registration and the finished-event
 * broadcast in step with the CloseActivityEvent guide flow.
 */
package com.talnono.znm.map.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.map.bean.RouteInfoBean;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.map.presenter.MapPresenter;
import com.talnono.znm.map.utils.MapUtil;
import com.talnono.znm.map.widget.ChooseMapDialog;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class MapActivity extends BaseActivity {
    /**
     * Both points arrive as Serializable Intent extras; startPoint is null for the plain
     * single-point map opened by enter(context, endPoint).
     */
    protected PointInfoBean startPoint, endPoint;
    /**
     * Read from the Intent with a default of 0; the tab layout maps 2, 3 and 5 to its bus, drive
     * and walk tabs, and 6 and 7 select the train and plane card instead.
     */
    protected int navigatorMode;
    protected String trafficTitle;
    /**
     * Only set through the third enter overload or a map switch; onRoutePlanFinished puts it first
     * in routeList when its trafficType matches the finished search.
     */
    private RouteInfoBean recommendRouteInfo;
    private CommonNavigationBar navigationBar;
    private FrameLayout mapContainerLayout;
    private LinearLayout switchMapLayout;
    private TextView currentMapText;
    private ImageView locationIcon;
    protected View routeLayout, routeEmptyLayout, routeLoadingLayout;
    /**
     * Holds whichever of the three mode tabs is currently selected, so a click can unselect the
     * previous tab before selecting its own.
     */
    private View locationLayout, selectedNavigatorModeView;
    private MagicIndicator indicator;
    private ViewPager routePager;
    private RouteAdapter routeAdapter;
    /**
     * The same list object is handed to RouteAdapter and read live by the indicator adapter, so it
     * must be changed in place rather than replaced.
     */
    protected List<RouteInfoBean> routeList = new ArrayList<>();
    private FrameLayout trafficContainerLayout;
    /**
     * Set once the return guide has posted ActivityFinishedEvent, so finish does not post it a
     * second time.
     */
    private boolean sendEvent = false;
    protected abstract void setupMapContainer(FrameLayout mapContainerLayout);
    public abstract void focusOnCurrentLocation();
    protected abstract void setupCurrentMapText(TextView currentMapText);
    protected abstract void showMapNames(List<String> mapNames);
    protected abstract void onRouteSelected(RouteInfoBean routeInfo, int position);
    protected abstract void resetRouteViews();

    /**
     * Builds the tab strip above the route pager; the title count and labels are read from
     * routeList each time the navigator asks, so they follow its current contents.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Keeps the selected title at 80% of the strip's width while the strip scrolls.
        commonNavigator.setScrollPivotX(0.8f);
        final int normalColor = ContextCompat.getColor(this, R.color.b1);
        final int selectedColor = ContextCompat.getColor(this, R.color.z1);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return routeList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(12);
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectedColor);
                // Entries with isRealData false are the recommended route and get a fixed label;
                // others get a label numbered from one, e.g. routes [recommended, real, real] give
                // the fixed label, then getNumberText(2), then getNumberText(3).
                if (!routeList.get(i).isRealData)
                    colorTransitionPagerTitleView.setText("设计师推荐");
                else
                    colorTransitionPagerTitleView.setText("方案" + ConvertUtils.getNumberText(i + 1));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager also fires its onPageSelected listener, so a title
                        // click ends up in onRouteSelected just like a swipe does.
                        routePager.setCurrentItem(i);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator latLineIndicator = new LinePagerIndicator(context);
                latLineIndicator.setStartInterpolator(new AccelerateInterpolator());
                latLineIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                latLineIndicator.setColors(selectedColor);
                latLineIndicator.setLineHeight(AndroidPlatformUtil.dpToPx(2, context));
                // The selected color is reused for the underline, so the underline and the
                // selected title always share a color.
                latLineIndicator.setMode(1);
                return latLineIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Links the indicator to the pager's scroll and selection callbacks so that the underline
        // and the title colors follow paging.
        ViewPagerHelper.bind(indicator, routePager);
    }

    /**
     * Inflates the three mode tabs straight into the navigation bar and marks the tab matching
     * navigatorMode as selected; any mode other than 2 or 5, including the default 0, selects the
     * drive tab.
     */
    private void loadNavigatorTitleLayout() {
        View navigatorTitleView = View.inflate(this, R.layout.view_navigator_title_layout, navigationBar);
        final View busLayout = navigatorTitleView.findViewById(R.id.bus_layout);
        ImageView busIcon = (ImageView) navigatorTitleView.findViewById(R.id.bus_icon);
        TextView busText = (TextView) navigatorTitleView.findViewById(R.id.bus_text);
        final View driveLayout = navigatorTitleView.findViewById(R.id.drive_layout);
        ImageView driveIcon = (ImageView) navigatorTitleView.findViewById(R.id.drive_icon);
        TextView driveText = (TextView) navigatorTitleView.findViewById(R.id.drive_text);
        final View walkLayout = navigatorTitleView.findViewById(R.id.walk_layout);
        ImageView walkIcon = (ImageView) navigatorTitleView.findViewById(R.id.walk_icon);
        TextView walkText = (TextView) navigatorTitleView.findViewById(R.id.walk_text);
        // Color states are matched in order, so the selected state must come first; the empty
        // state set matches every view and gives the unselected color.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{ContextCompat.getColor(this, R.color.z1), ContextCompat.getColor(this, R.color.b2)});
        busText.setTextColor(colorStateList);
        driveText.setTextColor(colorStateList);
        walkText.setTextColor(colorStateList);
        ViewBgUtils.setSelectorBg(this, busIcon, android.R.attr.state_selected, new int[]{R.drawable.bus_normal_icon, R.drawable.bus_selected_icon});
        ViewBgUtils.setSelectorBg(this, driveIcon, android.R.attr.state_selected, new int[]{R.drawable.drive_normal_icon, R.drawable.drive_selected_icon});
        ViewBgUtils.setSelectorBg(this, walkIcon, android.R.attr.state_selected, new int[]{R.drawable.walk_normal_icon, R.drawable.walk_selected_icon});
        if (navigatorMode == 2) {
            busLayout.setSelected(true);
            selectedNavigatorModeView = busLayout;
        } else if (navigatorMode == 5) {
            walkLayout.setSelected(true);
            selectedNavigatorModeView = walkLayout;
        } else {
            driveLayout.setSelected(true);
            selectedNavigatorModeView = driveLayout;
        }
        busLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new search starts before the tab selection moves, and each tab passes its
                // own mode (2, 3 or 5) without writing it back to the navigatorMode field.
                startRouteSearch(2);
                if (selectedNavigatorModeView != null)
                    selectedNavigatorModeView.setSelected(false);
                busLayout.setSelected(true);
                selectedNavigatorModeView = busLayout;
            }
        });
        driveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRouteSearch(3);
                if (selectedNavigatorModeView != null)
                    selectedNavigatorModeView.setSelected(false);
                driveLayout.setSelected(true);
                selectedNavigatorModeView = driveLayout;
            }
        });
        walkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRouteSearch(5);
                if (selectedNavigatorModeView != null)
                    selectedNavigatorModeView.setSelected(false);
                walkLayout.setSelected(true);
                selectedNavigatorModeView = walkLayout;
            }
        });
    }

    /**
     * Called before a subclass runs its own route search; it hides the results and the empty view
     * so neither shows stale content while the search runs.
     */
    protected void startRouteSearch(int navigatorMode) {
        // Only the three tab modes show the loading view; any other value hides it, leaving the
        // route area blank.
        if (navigatorMode == 2
                || navigatorMode == 3
                || navigatorMode == 5) {
            routeLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            routeLoadingLayout.setVisibility(View.GONE);
        }
        routeLayout.setVisibility(View.GONE);
        routeEmptyLayout.setVisibility(View.GONE);
        LogUtil.i("行程规划开始");
    }

    /**
     * Clears the previous results and leaves the recommended route, when its trafficType equals
     * the finished type, at index 0, so any routes added afterwards come after it in the pager and
     * tabs.
     */
    protected void onRoutePlanFinished(int naviTrafficType) {
        LogUtil.i("行程规划完成" + naviTrafficType);
        routeLoadingLayout.setVisibility(View.GONE);
        routeList.clear();
        if (recommendRouteInfo != null
                && naviTrafficType == recommendRouteInfo.trafficType) {
            // 默认设置推荐
            routeList.add(recommendRouteInfo);
        }
    }

    /**
     * Maps pointType to a marker drawable; types 6 and 17 share the hotel icon, and any unlisted
     * type, such as 5, falls back to the locate icon.
     */
    protected int getPointIcon(PointInfoBean pointInfo) {
        switch (pointInfo.pointType) {
            case 1:
                return R.drawable.map_point_icon;
            case 2:
                return R.drawable.map_food_icon;
            case 3:
                return R.drawable.map_shopping_icon;
            case 4:
                return R.drawable.map_traffic_icon;
            case 6:
            case 17:
                return R.drawable.map_hotel_icon;
        }
        return R.drawable.locate_icon;
    }

    /**
     * Builds the info bubble shown for a map point; showUpArrow decides whether the pointer arrow
     * sits above or below the content.
     */
    protected View createPointInfoView(final PointInfoBean pointInfo, boolean showUpArrow) {
        View view = View.inflate(this, R.layout.view_map_point_info_layout, null);
        View topArrowIcon = view.findViewById(R.id.top_arrow_icon),
                bottomArrowIcon = view.findViewById(R.id.bottom_arrow_icon),
                contentLayout = view.findViewById(R.id.content_layout),
                navigatorText = view.findViewById(R.id.navigator_text);
        NetworkImageView pointIconView = (NetworkImageView) view.findViewById(R.id.point_icon);
        TextView pointNameText = (TextView) view.findViewById(R.id.point_name_text),
                 pointNameEnText = (TextView) view.findViewById(R.id.point_name_en_text);
        if (showUpArrow) {
            topArrowIcon.setVisibility(View.VISIBLE);
            bottomArrowIcon.setVisibility(View.GONE);
        } else {
            topArrowIcon.setVisibility(View.GONE);
            bottomArrowIcon.setVisibility(View.VISIBLE);
        }
        pointIconView.displayImage(pointInfo.pointIcon);
        pointNameText.setText(pointInfo.pointName);
        // An empty or null English name hides its line instead of leaving a blank row in the
        // bubble.
        if (!TextUtils.isEmpty(pointInfo.pointNameEn))
            pointNameEnText.setText(pointInfo.pointNameEn);
        else
            pointNameEnText.setVisibility(View.GONE);
        navigatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null start so the navigator starts from wherever it treats as the
                // current position, and always heads to endPoint using the current navigatorMode.
                MapUtil.startNavigator(context, null, endPoint, navigatorMode);
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the body opens the detail page of the point this bubble was built for.
                PointDetailActivity.enter(context, pointInfo.pointId);
            }
        });
        return view;
    }

    /**
     * Fills the train or plane summary card, with the given icon between the start and end
     * stations; it reads the city and name of both startPoint and endPoint.
     */
    private void loadTrafficLayout(@DrawableRes int iconAttr) {
        // The subclass clears its route drawing and the loading view is hidden, because this mode
        // shows the card in place of planned routes.
        resetRouteViews();
        routeLoadingLayout.setVisibility(View.GONE);
        // Inflating with trafficContainerLayout as the root attaches the card to the container
        // straight away.
        View view = View.inflate(this, R.layout.view_map_traffic_layout, trafficContainerLayout);
        TextView trafficTitleText = (TextView) view.findViewById(R.id.traffic_title_text),
                startCityText = (TextView) view.findViewById(R.id.start_city_text),
                startStationText = (TextView) view.findViewById(R.id.start_station_text);
        ImageView trafficIcon = (ImageView) view.findViewById(R.id.traffic_icon);
        TextView endCityText = (TextView) view.findViewById(R.id.end_city_text),
                endStationText = (TextView) view.findViewById(R.id.end_station_text);
        trafficTitleText.setText(trafficTitle);
        startCityText.setText(startPoint.pointCity);
        startStationText.setText(startPoint.pointName);
        trafficIcon.setImageResource(iconAttr);
        endCityText.setText(endPoint.pointCity);
        endStationText.setText(endPoint.pointName);
    }

    private void switchMap() {
        ChooseMapDialog dialog = new ChooseMapDialog(context, false);
        dialog.show();
        dialog.setOnItemListener(new ChooseMapDialog.OnMapItemClickListener() {
            @Override
            public void onItemClick(MapUtil.MapOptions mapInfo) {
                // The old default is read before it is overwritten, so picking the map already in
                // use leaves the current screen as it is.
                int defaultMap = PreferencesUtils.getInt("key_default_map");
                if (defaultMap == mapInfo.mapType) {
                    return;
                }
                PreferencesUtils.putInt("key_default_map", mapInfo.mapType);// 更换地图了
                // The new target class is chosen with a null provider after the preference is
                // saved, and the same extras are copied over so the new screen restores the same
                // points, mode and recommendation.
                Intent intent = new Intent(context, MapPresenter.getTargetClass(null));
                intent.putExtra("startPoint", startPoint);
                intent.putExtra("endPoint", endPoint);
                intent.putExtra("navigatorMode", navigatorMode);
                intent.putExtra("trafficTitle", trafficTitle);
                intent.putExtra("recommendRouteInfo", recommendRouteInfo);
                context.startActivity(intent);
                // The current screen is closed once the new map screen has been started, so only
                // one map screen stays on the stack.
                finish();
            }
        });
    }

    /**
     * Every exit path, including a map switch, comes through here, so it unregisters from EventBus
     * and announces that the screen is closing.
     */
    @Override
    public void finish() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // The event is skipped when the return guide already posted it, so listeners see a single
        // ActivityFinishedEvent.
        if (!sendEvent)
            EventBus.getDefault().post(new EventBusModel.ActivityFinishedEvent());
        super.finish();
        // Called after super.finish so that the closing animation is suppressed, matching the
        // suppressed opening animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Must run after getViews; it wires the pager to the shared routeList and then builds the
     * indicator, whose bind call needs the pager in place.
     */
    protected void setupRoutePager() {
        routeAdapter = new RouteAdapter(this, routeList, endPoint);
        routePager.setAdapter(routeAdapter);
        routePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index indexes routeList directly, which holds because the adapter and
                // the indicator both count that same list.
                MapActivity.this.onRouteSelected(routeList.get(position), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initMagicIndicator();
    }

    @Override
    protected int getLayoutResId() {
        //禁止activity转场动画
        overridePendingTransition(0, 0);
        return R.layout.activity_map_layout;
    }

    /**
     * Only looks views up; the listeners and visibility are set later in initActivity, which
     * relies on every field here being non-null.
     */
    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation_bar);
        mapContainerLayout = (FrameLayout) findViewById(R.id.map_container_layout);
        switchMapLayout = (LinearLayout) findViewById(R.id.switch_map_layout);
        currentMapText = (TextView) findViewById(R.id.current_map_text);
        locationIcon = (ImageView) findViewById(R.id.location_icon);
        locationLayout = findViewById(R.id.location_layout);
        routeEmptyLayout = findViewById(R.id.route_empty_layout);
        routeLayout = findViewById(R.id.route_layout);
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        routePager = (ViewPager) findViewById(R.id.route_pager);
        routeLoadingLayout = findViewById(R.id.route_loading_layout);
        trafficContainerLayout = (FrameLayout) findViewById(R.id.traffic_container_layout);
    }

    /**
     * Registers for EventBus first so that a CloseActivityEvent can reach onEventMainThread, then
     * loads the extras before any layout decision is made.
     */
    @Override
    protected void initActivity() {
        if (!EventBus.getDefault().isRegistered(MapActivity.this))
            EventBus.getDefault().register(MapActivity.this);
        Intent intent = getIntent();
        startPoint = (PointInfoBean) intent.getSerializableExtra("startPoint");
        endPoint = (PointInfoBean) intent.getSerializableExtra("endPoint");
        navigatorMode = intent.getIntExtra("navigatorMode", 0);
        trafficTitle = intent.getStringExtra("trafficTitle");
        recommendRouteInfo = (RouteInfoBean) intent.getSerializableExtra("recommendRouteInfo");
        // With no start point there is no train or plane card to show, so its container is removed
        // from the layout.
        if (startPoint == null)
            trafficContainerLayout.setVisibility(View.GONE);

        // The subclass hooks run before the mode branch, so the map view exists before any route
        // search starts from a tab.
        setupCurrentMapText(currentMapText);
        setupMapContainer(mapContainerLayout);
        navigatorMode = getIntent().getIntExtra("navigatorMode", 0);
        // Modes up to 5 with a start point show the route tabs; a mode of 6 or 7, or a missing
        // start point, falls through to the card or the plain map, where the route area is hidden.
        if (startPoint != null && navigatorMode <= 5) {
            // 导航
            loadNavigatorTitleLayout();
        } else {
            routeLayout.setVisibility(View.GONE);
            if (navigatorMode == 6) {
                navigationBar.setTitle("火车");
                loadTrafficLayout(R.drawable.traffic_train_icon);
            } else if (
                    navigatorMode == 7) {
                navigationBar.setTitle("飞机");
                loadTrafficLayout(R.drawable.traffic_plane_icon);
            } else {
                // 游览
                navigationBar.setTitle("地图");
            }
        }
        // The external-map button marks only endPoint when there is no start point, otherwise it
        // hands the whole route and mode to the external navigator.
        navigationBar.setRightTextAndClickListener("外部地图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startPoint == null) {
                    MapUtil.markPointWithOutApp(context, endPoint);
                } else {
                    MapUtil.startNavigator(context, startPoint, endPoint, navigatorMode);
                }
            }
        });
        switchMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMap();
            }
        });
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusOnCurrentLocation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Reflection-based EventBus handler run on the main thread; it shows the return guide, and
     * when the user moves past it, the finished event is posted and sendEvent is set.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusModel.CloseActivityEvent event) {
        new GuideLayoutManager(this).showReturnGuide(new GuideLayoutManager.OnNextListener() {
            @Override
            public void onNext() {
                EventBus.getDefault().post(new EventBusModel.ActivityFinishedEvent());
                sendEvent = true;
            }
        });
    }

    /**
     * Opens the plain map for one point: no start point and mode 0 lead initActivity to its
     * default branch with the map title.
     */
    public static void enter(Context context, PointInfoBean endPoint) {
        enter(context, null, endPoint, 0, null);
    }

    /**
     * The map class is chosen with a null provider, so this path always uses the default target
     * class.
     */
    public static void enter(Context context, PointInfoBean startPoint, PointInfoBean endPoint, int navigatorMode,
                             String trafficTitle) {
        Intent intent = new Intent(context, MapPresenter.getTargetClass(null));
        intent.putExtra("startPoint", startPoint);
        intent.putExtra("endPoint", endPoint);
        intent.putExtra("navigatorMode", navigatorMode);
        intent.putExtra("trafficTitle", trafficTitle);
        context.startActivity(intent);
    }

    /**
     * The recommendation decides both the target map class, through its mapProvider, and the mode,
     * through its trafficType; with no recommendation the provider is null and navigatorMode is
     * not put, so initActivity reads 0.
     */
    public static void enter(Context context, PointInfoBean startPoint, PointInfoBean endPoint,
                             RouteInfoBean recommendRouteInfo, String trafficTitle) {
        Intent intent = new Intent();
        intent.putExtra("startPoint", startPoint);
        intent.putExtra("endPoint", endPoint);
        String mapProvider = null;
        if (recommendRouteInfo != null) {
            mapProvider = recommendRouteInfo.mapProvider;
            intent.putExtra("navigatorMode", recommendRouteInfo.trafficType);
        }
        intent.putExtra("recommendRouteInfo", recommendRouteInfo);
        intent.putExtra("trafficTitle", trafficTitle);
        intent.setClass(context, MapPresenter.getTargetClass(mapProvider));
        context.startActivity(intent);
    }

    /**
     * Pager adapter showing one card per route; it keeps a reference to the caller's list instead
     * of a copy, so getCount follows changes to routeList.
     */
    public static class RouteAdapter extends PagerAdapter {
        private List<RouteInfoBean> routeListData;
        private Context context;
        private PointInfoBean pointInfo;

        public RouteAdapter(Context context, List<RouteInfoBean> routeListData, PointInfoBean pointInfo) {
            this.context = context;
            this.routeListData = routeListData;
            this.pointInfo = pointInfo;
        }

        @Override
        public int getCount() {
            return routeListData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the inflated view itself as the page key, so comparing the
            // view with the key is enough.
            return view.equals(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final RouteInfoBean routeInfo = routeListData.get(position);
            View view = View.inflate(context, R.layout.item_map_route_layout, null);
            TextView routeTitleText = (TextView) view.findViewById(R.id.route_title_text),
                    routeDescText = (TextView) view.findViewById(R.id.route_desc_text);
            routeTitleText.setText(routeListData.get(position).desc);
            // The friendly form of the numeric duration is preferred; durationStr is used only
            // when that form is empty, and the description starts from whichever was chosen.
            String walkLength, duration = AMapUtil.getFriendlyTime(routeInfo.duration);
            if (TextUtils.isEmpty(duration) && !TextUtils.isEmpty(routeInfo.durationStr))
                duration = routeInfo.durationStr;
            StringBuilder routeDesc = new StringBuilder(duration);
            // Type 2 adds walking distance and, when cost parses above zero, the cost with a
            // currency suffix, e.g. cost "12" gives " | 12" plus the suffix; every other type adds
            // total distance.
            if (routeInfo.trafficType == 2) {
                walkLength = AMapUtil.getFriendlyLength(routeInfo.walkingDistance);
                if (!TextUtils.isEmpty(walkLength)) {
                    routeDesc.append(" | 步行").append(walkLength);
                }
                if (ConvertUtils.stringToInt(routeInfo.cost) > 0) {
                    routeDesc.append(" | ").append(routeInfo.cost).append("元");
                }
            } else {
                walkLength = AMapUtil.getFriendlyLength(routeInfo.distance);
                if (!TextUtils.isEmpty(walkLength)) {
                    routeDesc.append(" | ").append(walkLength);
                }
            }
            routeDescText.setText(routeDesc.toString());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a recommended route with a description and no steps yet is split; the
                    // result is stored on the route object, so later taps reuse it instead of
                    // splitting again.
                    if (!routeInfo.isRealData && routeInfo.desc != null
                            && ListUtils.isEmpty(routeInfo.pathDetailList)) {
                        // 拆分步骤
                        String[] steps = routeInfo.desc.split(" >" + " ");
                        if (steps != null && steps.length > 0) {
                            List<RouteInfoBean.PathDetailBean> stepList = new ArrayList<>();
                            for (String s :
                                    steps) {
                                RouteInfoBean.PathDetailBean pathDetailBean = new RouteInfoBean.PathDetailBean();
                                // The prefix check applies to the start of the step, but replace
                                // removes every occurrence of that word in the step.
                                if (s.startsWith("建议"))
                                    pathDetailBean.title = s.replace("建议", "");
                                else
                                    pathDetailBean.title = s;
                                // Every step of a route gets the same icon, chosen by trafficType:
                                // 1 gives the subway circle, 2 the bus circle, 3 the taxi circle,
                                // and any other value the walking circle.
                                if (routeInfo.trafficType == 1) {
                                    pathDetailBean.trafficIcon = R.drawable.traffic_subway_circle;
                                } else if (routeInfo.trafficType == 2) {
                                    pathDetailBean.trafficIcon = R.drawable.traffic_bus_circle;
                                } else if (routeInfo.trafficType == 3) {
                                    pathDetailBean.trafficIcon = R.drawable.traffic_taxi_circle;
                                } else {
                                    pathDetailBean.trafficIcon = R.drawable.traffic_walking_circle;
                                }
                                stepList.add(pathDetailBean);
                            }
                            routeInfo.pathDetailList = stepList;
                        }
                    }
                    // Opens the detail page for every tapped route, whether or not its steps were
                    // just built.
                    PathDetailActivity.enter(context, routeInfo);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the view returned by instantiateItem, so it can be removed from the
            // container directly.
            container.removeView((View) object);
        }
    }
}
