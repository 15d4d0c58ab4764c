/*
 * Fills the overview page of a route detail screen from the route info that the hosting
 * RouteDetailActivity already holds, so that activity must have loaded its routeInfo before
 * initData runs. initViews looks up the views, then initData fills the header, embeds a city map
 * web view, and calls setFeatureAdapter, setScheduleOverview, setScheduleData and showTips in that
 * order before deciding whether to post the map guide event. The two guide icons and their
 * preference keys are shared by the overview tiles, the day rows and hideView, and the map guide
 * event is posted once both icons are gone. A scroll listener fades the activity's title indicator
 * and navigation bar and records this page's scroll offset in the activity's shared map under key
 * 0. The fragment joins the event bus in initData, leaves it in onDestroy, and hides the award
 * icon when a share-success event arrives.
 */
package com.talnono.znm.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.RouteOverViewActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.RecyclerCommonAdapter;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HandoutVoucherBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.bean.WebMapEnterForm;
import com.talnono.znm.helper.SchedulingGuideHelper;
import com.talnono.znm.listener.NoDoubleClickListener;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.MapWebView;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

/**
 * 路书详情：概览页
 */
public class RouteHomeFragment extends BaseFragment {

    private ImageView routeImage;
    private TextView routeTitleText;
    private TextView travelDateText;
    private ImageView designerIcon;
    private TextView routeDesignThinkingText;
    private View scheduleTitleLayout;
    private TextView scheduleFeatureText;
    private View featureLayout;
    private RecyclerView scheduleFeatureRecycleView;
    private TextView scheduleOverviewText;
    private TextView ellipseText;
    private LinearLayout scheduleOverviewLayout;
    private LinearLayout scheduleDetailLayout;
    /**
     * Reference to the activity's route info, read in initData; every builder method and click
     * listener reads it, so they run only after the null check in initData has passed.
     */
    private RouteDetailBean.RouteDetailInfoBean routeInfo;
    private FrameLayout webContainerLayout;
    private RelativeLayout routeThinkingLayout;
    private MapWebView mapWeb;
    private DisplayImageOptions circleImageOptions;
    private DisplayImageOptions imageOptions;

    private NestedScrollView scrollView;
    private ImageView shareAwardIcon;
    private boolean hasHandout = false;//是否已领取过诊断书领取标识
    private String shareFeatureAwardImage;//诊断书图标地址

    /**
     * Set once the description has been expanded, so later taps on the ellipsis or the text do not
     * restart the animation.
     */
    private boolean isExpanded = false;

    /**
     * Line count from which the description expands; the expand animation also starts from this
     * value.
     */
    private final int MAX_LINE_COUNT = 4;
    /**
     * Guide icons for the overview tiles and the day plan; they start hidden unless their
     * preference says otherwise, and hideView tracks whether both are gone.
     */
    private View guideScheduleItemsIcon;
    private View guideSchedulePlanIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_route_home_layout;
    }

    @Override
    protected void initViews() {
        routeImage = (ImageView) rootView.findViewById(R.id.route_image);
        routeTitleText = (TextView) rootView.findViewById(R.id.route_title_text);
        travelDateText = (TextView) rootView.findViewById(R.id.travel_date_text);
        designerIcon = (ImageView) rootView.findViewById(R.id.designer_icon);
        routeDesignThinkingText = (TextView) rootView.findViewById(R.id.route_design_thinking_text);
        scheduleTitleLayout = (View) rootView.findViewById(R.id.schedule_feature_title_layout);
        scheduleFeatureText = (TextView) rootView.findViewById(R.id.schedule_feature_text);
        featureLayout = (View) rootView.findViewById(R.id.feature_layout);
        scheduleFeatureRecycleView = (RecyclerView) rootView.findViewById(R.id.schedule_feature_recycle_view);
        scheduleOverviewText = (TextView) rootView.findViewById(R.id.schedule_overview_text);
        ellipseText = (TextView) rootView.findViewById(R.id.ellipse_text);
        scheduleOverviewLayout = (LinearLayout) rootView.findViewById(R.id.schedule_overview_layout);
        scheduleDetailLayout = (LinearLayout) rootView.findViewById(R.id.schedule_detail_layout);
        webContainerLayout = (FrameLayout) rootView.findViewById(R.id.web_container_layout);
        routeThinkingLayout = (RelativeLayout) rootView.findViewById(R.id.route_thinking_layout);
        scrollView = (NestedScrollView) rootView.findViewById(io.rong.imkit.R.id.scrollView);
        shareAwardIcon = (ImageView) rootView.findViewById(R.id.reward_icon);
        guideScheduleItemsIcon = rootView.findViewById(R.id.guide_schedule_items_icon);
        guideSchedulePlanIcon = rootView.findViewById(R.id.guide_schedule_plan_icon);
    }

    @Override
    protected void initData() {
        // initData may run again while the fragment is still registered; the guard builds the
        // image options only with the first registration, and later runs reuse them.
        if (!EventBus.getDefault().isRegistered(this)) {
            initOptions();
            EventBus.getDefault().register(this);
        }

        // The award check is sent before the route info null check, so the award icon is updated
        // even when there is no route to show.
        hasHandoutVoucher();//领取过诊断书，不给出提示

        // The host must be a RouteDetailActivity, or this cast throws; the same cast is repeated
        // throughout the class.
        routeInfo = ((RouteDetailActivity) activity).routeInfo;
        if (routeInfo == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(routeInfo.route_icon, routeImage, imageOptions);
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) routeImage.getLayoutParams();
        routeTitleText.setText(routeInfo.route_title);
        // Dates are joined as raw strings, so a missing field shows as the text null on either
        // side of the dash.
        travelDateText.setText(routeInfo.start_date + "-" + routeInfo.end_date);

        // Map height is two fifths of the screen width, for example 1080 px wide gives a 1080 x
        // 432 map.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 2f / 5));
        // The web view is built with the application context, not the activity, and added in code
        // instead of from the layout.
        mapWeb = new MapWebView(ZnmApplication.getInstance());
        webContainerLayout.addView(mapWeb, layoutParams);
        //加载地图数据
        StringBuilder ids = new StringBuilder();
        if (!ListUtils.isEmpty(routeInfo.country)) {
            for (RouteDetailBean.CountryBean bean : routeInfo.country) {
                if (bean != null && !ListUtils.isEmpty(bean.citys)) {
                    for (RouteDetailBean.CountryBean.CitysBean cityBean : bean.citys) {
                        ids.append(cityBean.place_id).append(",");
                    }
                }
            }
        }
        // Drops the trailing comma; with no cities the ids parameter is sent empty.
        if (ids.length() > 0)
            ids.deleteCharAt(ids.length() - 1);
        // Logs the same map address that the next line hands to the activity, with the ids, the
        // map width and height in pixels and a scale of 1.
        LogUtil.i("HomeMapUrl==" + String.format("http://www.trip-service.example/api/common/getCitysMap?ids=%s&width=%s&height=%s&scale=%s", ids.toString(), screenWidth, layoutParams.height, "1"));
        ((RouteDetailActivity) activity).loadMapView(mapWeb, String.format("http://www.trip-service.example/api/common/getCitysMap?ids=%s&width=%s&height=%s&scale=%s", ids.toString(), screenWidth, layoutParams.height, "1"));
        // Returning false leaves the touch to the web view; every ACTION_UP opens the full route
        // map, including one that ends a drag over the map.
        mapWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (routeInfo != null)
                        WebRouteActivity.enter(getActivity(), routeInfo.route_id, 0, WebMapEnterForm.ROUTE);
                    else
                        ToastUtil.show(getActivity(), "请先设置地图数据");
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(routeInfo.route_desc)) {
            //路书设计思路
            ImageLoader.getInstance().displayImage(routeInfo.user_icon, designerIcon, circleImageOptions);
            routeDesignThinkingText.setText(routeInfo.route_desc);
            // Posted so the line count is read after the text has been laid out; before layout
            // getLineCount returns 0.
            routeDesignThinkingText.post(new Runnable() {
                @Override
                public void run() {
                    final int lineCount = routeDesignThinkingText.getLineCount();
                    // Only text longer than four lines shows the ellipsis; both the ellipsis and
                    // the text start the same one-time expansion.
                    if (lineCount > MAX_LINE_COUNT) {
                        ellipseText.setVisibility(View.VISIBLE);
                        ellipseText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isExpanded) {
                                    ellipseText.setVisibility(View.INVISIBLE);
                                    expandText(routeDesignThinkingText, lineCount);
                                    isExpanded = true;
                                }
                            }
                        });
                        routeDesignThinkingText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isExpanded) {
                                    ellipseText.setVisibility(View.INVISIBLE);
                                    expandText(routeDesignThinkingText, lineCount);
                                    isExpanded = true;
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // With no design description the whole block, designer avatar included, is hidden.
            routeThinkingLayout.setVisibility(View.GONE);
        }
        // Order matters: showTips reads the feature list visibility that setFeatureAdapter sets,
        // and the check below reads the guide icons that the next two calls may show.
        setFeatureAdapter();
        setScheduleOverview();
        setScheduleData();
        showTips();

        // Both guide icons can only be made visible by the two calls above, so if neither was
        // shown the map guide starts at once.
        if (guideScheduleItemsIcon.getVisibility() == View.GONE && guideSchedulePlanIcon.getVisibility() == View.GONE) {
            //无指示图标显示，直接显示导览指示
            EventBus.getDefault().post(new EventBusModel.ShowMapGuideEvent());
        }

        // Routes needing confirmation get 36 dp of bottom padding; the top padding is kept and the
        // side padding is set to 0.
        if (TextUtils.equals("1", routeInfo.is_need_confirm)) {
            scrollView.setPadding(0, scrollView.getPaddingTop(), 0, AndroidPlatformUtil.dpToPx(36));
        }
        // Fade distance is the header image's layout height minus 56 dp, for example 600 px minus
        // 168 px at density 3 gives 432 px.
        final int COLOR_CHANGE_HEIGHT = imageLayoutParams.height - AndroidPlatformUtil.dpToPx(56);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top the bar is translucent, the title indicator is invisible, and
                // the light icon set is used.
                if (scrollY == 0) {
                    ((RouteDetailActivity) activity).titleIndicator.setAlpha(0);
                    ((RouteDetailActivity) activity).navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TRANSLUCENT);
                    //我的路书：更多分享按钮，分享按钮
                    if (TextUtils.equals("1", routeInfo.my_route) || TextUtils.equals("1", routeInfo.is_together) || TextUtils.isEmpty(((RouteDetailActivity) activity).orderId)) {
                        ((RouteDetailActivity) activity).navigationBar.setRightIconResource(R.drawable.nav_more_f3_icon);
                        ((RouteDetailActivity) activity).navigationBar.setRightIcon2Resource(R.drawable.certificate_white_icon);
                    } else
                        ((RouteDetailActivity) activity).navigationBar.setRightIconResource(R.drawable.nav_share_f3_icon);
                } else {
                    // Opacity grows with the scroll offset, for example 216 px of 432 px gives 0.5
                    // and a background alpha of 127; past the fade distance it stays at 1.
                    float alphaF = scrollY * 1f / COLOR_CHANGE_HEIGHT;
                    if (alphaF > 1)
                        alphaF = 1;
                    ((RouteDetailActivity) activity).titleIndicator.setAlpha(alphaF);
                    ((CommonNavigator) ((RouteDetailActivity) activity).titleIndicator.getNavigator())
                            .getTitleContainer().getChildAt(0).setAlpha(alphaF);
                    ((RouteDetailActivity) activity).navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_NORMAL);
                    ((RouteDetailActivity) activity).navigationBar.setBackgroundAlpha((int) (alphaF * 255));
                    //我的路书：更多分享按钮，分享按钮
                    if (TextUtils.equals("1", routeInfo.my_route) || TextUtils.equals("1", routeInfo.is_together) || TextUtils.isEmpty(((RouteDetailActivity) activity).orderId)) {
                        ((RouteDetailActivity) activity).navigationBar.setRightIconResource(R.drawable.nav_more_b1_icon);
                        ((RouteDetailActivity) activity).navigationBar.setRightIcon2Resource(R.drawable.certificate_gray_icon);
                    } else
                        ((RouteDetailActivity) activity).navigationBar.setRightIconResource(R.drawable.nav_share_b1_icon);
                }
                // Stores this page's scroll offset under key 0 of the activity's shared map on
                // every scroll change, including the return to the top.
                RouteDetailActivity.distanceMap.put(0, scrollY);
            }
        });
    }

    /**
     * Expands the description by animating its maximum line count from 4 to the measured count
     * over 350 ms, for example 4, 5, up to 10, so the text grows one line at a time.
     */
    private void expandText(final TextView textView, final int lineCount) {
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(MAX_LINE_COUNT, lineCount);
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setMaxLines((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    /**
     * Asks the server whether the share feature award was already received; success and error both
     * end in showShareFeatureAwardIcon, and on error hasHandout stays false so the icon is shown.
     */
    private void hasHandoutVoucher() {
        new ZnmHttpQuery<>(activity,
                HandoutVoucherBean.class,
                false,
                new BaseHttpQuery.OnQueryFinishListener<HandoutVoucherBean>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        showShareFeatureAwardIcon();
                    }

                    @Override
                    public void onFinish(HandoutVoucherBean bean) {
                        // Only a response with code 1 and data updates the flag and image address;
                        // otherwise they keep their earlier values.
                        if (bean.code == 1) {
                            if (bean.data != null) {
                                // An exist value of 1 means the award was already received, which
                                // stops the icon from being set.
                                hasHandout = TextUtils.equals("1", bean.data.exist);
                                shareFeatureAwardImage = bean.data.share_feature_award_img;
                            }
                        }
                        showShareFeatureAwardIcon();
                    }
                }).doGetQuery(ServerConfig.urlWithSuffix("userapi/checkAward?award_code=share_feature_award"));
    }

    /**
     * When the award has not been received, shows the server image if an address came back and the
     * bundled bubble drawable if not; when it has, the icon is left as it is.
     */
    private void showShareFeatureAwardIcon() {
        if (!hasHandout) {
            //显示诊断书icon
            if (!TextUtils.isEmpty(shareFeatureAwardImage))
                ImageLoader.getInstance().displayImage(shareFeatureAwardImage, shareAwardIcon);
            else
                shareAwardIcon.setImageResource(R.drawable.share_schedule_feature_reward_bubble_icon);
        }
    }

    /**
     * Lays out the feature cards as a horizontal list sized from the screen width; at 1080 px and
     * density 3 each card is (1080 - 96) / 2 = 492 px wide, the image 444 x 333 px, and the list
     * 333 + 288 = 621 px high.
     */
    private void setFeatureAdapter() {
        if (!ListUtils.isEmpty(routeInfo.route_feature)) {
            final int width = (screenWidth - AndroidPlatformUtil.dpToPx(16 * 2)) / 2;
            final int iconWidth = width - AndroidPlatformUtil.dpToPx(16);
            final int iconHeight = (int) (iconWidth * 3f / 4);
            final int margin = AndroidPlatformUtil.dpToPx(16);
            final int overlay = AndroidPlatformUtil.dpToPx(3);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scheduleFeatureRecycleView.getLayoutParams();
            layoutParams.height = iconHeight + AndroidPlatformUtil.dpToPx(96);
            AndroidPlatformUtil.dpToPx(100);
            scheduleFeatureRecycleView.setLayoutParams(layoutParams);
            scheduleFeatureRecycleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            final LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            // Binds each feature to a card whose image size is shared through one layout params
            // object and whose width and margins are set per position.
            scheduleFeatureRecycleView.setAdapter(new RecyclerCommonAdapter<RouteDetailBean.RouteFeatureBean>(activity, routeInfo.route_feature, R.layout.item_schedule_feature_layout) {
                @Override
                public void convert(RecyclerViewHolder holder, final RouteDetailBean.RouteFeatureBean bean, int position) {
                    LinearLayout rootLayout = (LinearLayout) holder.getView(R.id.item_schedule_root_layout);
                    NetworkImageView imageView = (NetworkImageView) holder.getView(R.id.feature_icon);
                    imageView.setLayoutParams(imageParams);
                    imageView.displayImage(bean.image);

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
                    params.width = width;
                    // The first card gets a 16 dp left margin; each later card overlaps the one
                    // before by 3 dp; only the last card of a list of three or more gets a 16 dp
                    // right margin, so a second card of two gets none.
                    if (position == 0) {
                        params.leftMargin = margin;
                        params.rightMargin = 0;
                    } else {
                        if (position > 1 && position == routeInfo.route_feature.size() - 1) {
                            params.leftMargin = -overlay;
                            params.rightMargin = margin;
                        } else {
                            params.leftMargin = -overlay;
                            params.rightMargin = 0;
                        }
                    }
                    rootLayout.setLayoutParams(params);
                    final TextView titleText = (TextView) holder.getView(R.id.feature_title_text);
                    titleText.setText(bean.title);
                    final TextView descText = (TextView) holder.getView(R.id.feature_desc_text);
                    descText.setText(bean.without_html);
                    // Debounced so a double tap opens the feature page once; after opening it, the
                    // guide moves on from step 0.
                    rootLayout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onDebouncedClick(View v) {
                            WebViewActivity.enter(activity, bean.title, bean.content, bean.feature_url, bean.image);
                            ((RouteDetailActivity) activity).showNextGuide(0);
                        }
                    });
                }
            });
        } else {
            // With no features the title, the text, the container and the list are all hidden, and
            // showTips then passes no scroll view.
            featureLayout.setVisibility(View.GONE);
            scheduleTitleLayout.setVisibility(View.GONE);
            scheduleFeatureText.setVisibility(View.GONE);
            scheduleFeatureRecycleView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one tile per tool, each a fifth of the screen width less 48 dp, for example (1080 -
     * 144) / 5 = 187 px at density 3; with no tools the overview title and row are hidden.
     */
    private void setScheduleOverview() {
        if (!ListUtils.isEmpty(routeInfo.tools)) {
            int width = (screenWidth - AndroidPlatformUtil.dpToPx(16 * 3)) / 5;
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (final RouteDetailBean.ToolsBean scheduleOverviewBean : routeInfo.tools) {
                // Inflated with no parent, so the width set by addView below decides the tile
                // size.
                View view = LayoutInflater.from(activity).inflate(R.layout.item_schedule_overview_layout, null);
                NetworkImageView overviewItemIcon = (NetworkImageView) view.findViewById(R.id.overview_icon);
                overviewItemIcon.displayImage(scheduleOverviewBean.icon);
                TextView overviewTitleText = (TextView) view.findViewById(R.id.overview_title_text);
                overviewTitleText.setText(scheduleOverviewBean.name);
                TextView overviewCountText = (TextView) view.findViewById(R.id.overview_count_text);
                // Appending an empty string turns the count into text; setText with an int would
                // be read as a resource id.
                overviewCountText.setText(scheduleOverviewBean.num + "");
                scheduleOverviewLayout.addView(view, layoutParams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideView(guideScheduleItemsIcon, guideSchedulePlanIcon);
                        // Opens the tools screen at the tapped tool, found with indexOf, so equal
                        // entries resolve to the first one.
                        RouteOverViewActivity.enter(activity, routeInfo.tools.indexOf(scheduleOverviewBean), ((RouteDetailActivity) activity).routeHash, routeInfo.tools);
                    }
                });
            }

            // The items guide is shown only for own or shared routes and only when its stored flag
            // is false; with the key absent the default of true keeps it hidden.
            if (TextUtils.equals("1", routeInfo.my_route) || TextUtils.equals("1", routeInfo.is_together)) {
                if (!PreferencesUtils.getBoolean("key_show_guide_schedule_items", true)) {
                    guideScheduleItemsIcon.setVisibility(View.VISIBLE);
                    guideScheduleItemsIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideView(v, guideSchedulePlanIcon);
                        }
                    });
                }
            }
        } else {
            //路书详情无概览数据，则不显示概览标题和内容
            scheduleOverviewText.setVisibility(View.GONE);
            scheduleOverviewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one row per day, filled with the day number, title and date and with chips for its
     * named stop points, or a no-plan note when there are none.
     */
    private void setScheduleData() {
        if (!ListUtils.isEmpty(routeInfo.days)) {
            for (final RouteDetailBean.RouteDaysInfoBean dayBean : routeInfo.days) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_scheudle_layout, null);
                TextView scheduleDateText = (TextView) view.findViewById(R.id.schedule_date_text);
                TextView scheduleIndexText = (TextView) view.findViewById(R.id.day_text);
                scheduleIndexText.setText("DAY " + dayBean.index);
                TextView titleText = (TextView) view.findViewById(R.id.title_text);
                titleText.setText(dayBean.title);
                if (!TextUtils.isEmpty(dayBean.day_time)) {
                    // day_time is in seconds and is multiplied by 1000 for milliseconds before
                    // formatting as yyyy.MM.dd with a week-day suffix.
                    scheduleDateText.setText(DateTimeUtils.getDateAndWeek(ConvertUtils.stringToLong(dayBean.day_time) * 1000, "yyyy.MM.dd", "周"));
                }
                FlexboxLayout flexboxLayout = (FlexboxLayout) view.findViewById(R.id.poi_flex_layout);
                if (!ListUtils.isEmpty(dayBean.daliy)) {
                    for (final RouteDetailBean.RouteDaliyInfoBean daliyBean : dayBean.daliy) {
                        // Entries with an empty title and entries whose type is not point get no
                        // chip.
                        if (!TextUtils.isEmpty(daliyBean.title)) {
                            if (!TextUtils.equals("point", daliyBean.daliy_type)) {
                                //非节点无行程点展示
                                continue;
                            }
                            View poiView = activity.getLayoutInflater().inflate(R.layout.item_poi_layout, null);
                            TextView poiTitleText = (TextView) poiView.findViewById(R.id.title_text);
                            poiTitleText.setText(daliyBean.title);
                            flexboxLayout.addView(poiView);
                            poiView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideView(guideSchedulePlanIcon, guideScheduleItemsIcon);
                                    // Page 0 of the pager is this overview, so the second day, at
                                    // index 1, opens page 2.
                                    int dayIndex = routeInfo.days.indexOf(dayBean) + 1;//index+概览
                                    ((RouteDetailActivity) activity).contentViewPager.setCurrentItem(dayIndex, false);
                                    // Posted sticky so the day page gets the point even if it
                                    // subscribes after the switch; the position counts all entries
                                    // of the day, skipped ones included, plus 1.
                                    EventBus.getDefault().postSticky(new EventBusModel.RoutePointEvent(dayIndex, dayBean.daliy.indexOf(daliyBean) + 1));//要点
                                }
                            });
                        }
                    }
                    // Hides the separator icon of the last chip; if every entry was filtered out,
                    // the day shows the no-plan note instead.
                    if (flexboxLayout.getChildCount() > 0) {
                        View lastItem = flexboxLayout.getChildAt(flexboxLayout.getChildCount() - 1);
                        if (lastItem != null) {
                            View gapIcon = lastItem.findViewById(R.id.gap_icon);
                            if (gapIcon != null)
                                gapIcon.setVisibility(View.GONE);
                        }
                    } else {
                        addEmptyTipsLayout(flexboxLayout);
                    }
                } else {
                    addEmptyTipsLayout(flexboxLayout);
                }
                // Tapping the row itself only switches to that day's page, with no point event.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideView(guideSchedulePlanIcon, guideScheduleItemsIcon);
                        int dayIndex = routeInfo.days.indexOf(dayBean) + 1;//index+概览
                        ((RouteDetailActivity) activity).contentViewPager.setCurrentItem(dayIndex, false);
                    }
                });

                scheduleDetailLayout.addView(view);
            }

            // Same rule as the items guide: own or shared routes, and only when the stored flag is
            // false.
            if (TextUtils.equals("1", routeInfo.my_route) || TextUtils.equals("1", routeInfo.is_together)) {
                if (!PreferencesUtils.getBoolean("key_show_guide_schedule_plan", true)) {
                    guideSchedulePlanIcon.setVisibility(View.VISIBLE);
                    guideSchedulePlanIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideView(v, guideScheduleItemsIcon);
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds a 14 sp no-plan note, at least 17 dp high and 10 dp below the row above, for days with
     * no stop points shown.
     */
    private void addEmptyTipsLayout(FlexboxLayout flexboxLayout) {
        TextView emptyTipsText = new TextView(activity);
        emptyTipsText.setTextSize(14);
        emptyTipsText.setTextColor(activity.getResources().getColor(R.color.b2));
        emptyTipsText.setText("无安排");
        emptyTipsText.setMinHeight(AndroidPlatformUtil.dpToPx(17));
        emptyTipsText.setGravity(Gravity.CENTER_VERTICAL);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = AndroidPlatformUtil.dpToPx(10);
        flexboxLayout.addView(emptyTipsText, params);
    }

    /**
     * Hides the tapped guide icon and stores true under its key; any view other than the items
     * icon is stored under the plan key. When the other icon is already gone, the map guide is
     * posted.
     */
    private void hideView(View view, View otherView) {
        view.setVisibility(View.GONE);
        if (view.getId() == guideScheduleItemsIcon.getId()) {
            PreferencesUtils.putBoolean("key_show_guide_schedule_items", true);
        } else {
            PreferencesUtils.putBoolean("key_show_guide_schedule_plan", true);
        }
        if (otherView.getVisibility() == View.GONE) {
            EventBus.getDefault().post(new EventBusModel.ShowMapGuideEvent());
        }
    }

    /**
     * Creates the activity's shared guide helper on first use and passes it this page's scroll
     * view only while the feature list is visible.
     */
    private void showTips() {
        if (((RouteDetailActivity) activity).guideHelper == null) {
            //显示引导提示
            ((RouteDetailActivity) activity).guideHelper = new SchedulingGuideHelper(activity);
        }
        NestedScrollView nestedScrollView = scheduleFeatureRecycleView.getVisibility() == View.VISIBLE ? scrollView : null;
        ((RouteDetailActivity) activity).guideHelper.updateRootLayout(null, nestedScrollView, null, -1, -1);
    }

    /**
     * Leaves the event bus here to match the registration made in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the two image option sets, which differ only in the circular displayer used for the
     * designer avatar; both cache in memory and on disk, use a placeholder for empty, failed and
     * loading images, and decode as RGB_565 with no alpha channel.
     */
    private void initOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.default_placeholder_image)
                .showImageOnFail(R.drawable.default_placeholder_image)
                .showImageOnLoading(R.drawable.default_placeholder_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        circleImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.default_placeholder_image)
                .showImageOnFail(R.drawable.default_placeholder_image)
                .showImageOnLoading(R.drawable.default_placeholder_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Called by the event bus, which dispatches to public onEvent methods by parameter type, when
     * a feature share succeeds; hides the award icon.
     */
    public void onEvent(EventBusModel.ShareFeatureSuccessEvent event) {
        shareAwardIcon.setVisibility(View.GONE);
    }
}
