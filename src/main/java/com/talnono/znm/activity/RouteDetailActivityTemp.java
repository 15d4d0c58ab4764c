/*
 * Shows a travel route as a pager with an overview page followed by one page per day, and binds
 * three indicators to the same ViewPager while the navigation bar's look follows page scrolling.
 * initData reads the route hash and order id from the launch intent, asks the server for the
 * route's last update time, and fetches the route. On success it stores routeInfo and reports
 * content, and initActivity then builds the pages, indicators, nav-bar actions and a delayed
 * confirm dialog from that data. During swipes, onPageScrolled compares each offset with the
 * previous one to tell the direction, and uses the static distanceMap, keyed by page index, to
 * move and fade the header and title views. Download-state events from EventBus are passed to the
 * download dialog when they concern this route.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.controller.ViewPagerHelper;
import com.calberia.buildins.commonnavigator.indicators.WrapPagerIndicator;
import com.calberia.buildins.commonnavigator.titles.AlphaTransitionPagerTitleView;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.calberia.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.talnono.app.R;
import com.talnono.znm.manager.PathManager;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RouteCheckUpdateBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.dialog.RouteDownloadDialog;
import com.talnono.znm.fragment.RouteHomeFragment;
import com.talnono.znm.fragment.ScheduleDetailFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.RouteHeaderAnimationUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ConfirmRouteDialog;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteDetailActivityTemp extends BaseProgressActivityTemp {

    /**
     * Values for the "flowId" intent extra that enter writes; FLOW_OTHER_ROUTE is the one the
     * overload taking only a route hash passes.
     */
    public static final int FLOW_USER_ROUTE = 1;
    public static final int FLOW_PARTICIPATE_ROUTE = 2;
    public static final int FLOW_DESIGNER_ROUTE = 3;
    public static final int FLOW_OTHER_ROUTE = 4;

    private Context mContext;

    /**
     * Route returned by the route request; null until that request succeeds, and read without null
     * checks by initActivity, the page listener, the map click and the delayed confirm task.
     */
    public RouteDetailBean.RouteDetailInfoBean routeInfo;
    /**
     * Order id from the "order_id" extra; sent with the route request and used to build the
     * confirm-dialog preference key, so every launch with an empty order id shares the same key.
     */
    private String orderId;

    private TextView dayText;
    private TextView scheduleTitleText;
    private TextView travelDateText;
    private TextView hintDayText;
    private TextView hintScheduleTitleText;
    private TextView hintTravelDateText;
    public RelativeLayout baseInfoLayout;
    public RelativeLayout hintBaseInfoLayout;
    private FrameLayout headerLayout;
    public ViewPager contentViewPager;
    private MagicIndicator indicator;
    /**
     * Full-width day header (day, title, date) whose alpha and scroll are driven by onPageScrolled
     * as well as by its own title-change callbacks.
     */
    public MagicIndicator headerIndicator;
    /**
     * Background behind the header; onPageScrolled slides it by setting its FrameLayout topMargin
     * between minus 56dp and 0, and fades it on the overview page.
     */
    public View headerBgLayout;
    private ImageView mapIcon;

    /**
     * Previous positionOffset seen by onPageScrolled. 0 means the next callback is skipped, and -1
     * and 1 are markers that force a settled offset of 0 into the forward or backward branch.
     */
    private float lastOffset = 0;

    /**
     * Parallel lists built in initActivity. titleList feeds the navigation-bar titles ("概览", "DAY
     * 1", ...), tabTitleList feeds the tab strip ("概览", "D1", ...), and headerDataList feeds the
     * header, with a null at index 0 for the overview page.
     */
    private List<String> titleList = new ArrayList<>();
    private List<String> tabTitleList = new ArrayList<>();
    private List<HeaderData> headerDataList = new ArrayList<>();
    /**
     * Pages for ContentAdapter in the same order as the title lists: the overview first, then one
     * ScheduleDetailFragment per day.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Static map from page index to a distance value, read by onPageScrolled to pick how the
     * header and titles animate. This class only reads it and clears it in onDestroy.
     */
    public static final Map<Integer,Integer> distanceMap = new HashMap<>();

    public View bgView;
    /**
     * Route hash from the "data_id" extra; used in both request URLs, in the map click and to
     * match download events in onEvent.
     */
    public String routeHash;

    /**
     * Created in initActivity; opened from the more-menu icon on the user's own routes and fed
     * progress by onEvent.
     */
    private RouteDownloadDialog routeDownloadDialog;

    /**
     * Server update time from the check-update response. It stays null until that request answers
     * with a non-empty value, and it is copied into the no-network download state in onEvent.
     */
    private String route_server_update_time;

    /**
     * Opens the detail screen without forcing the confirm dialog.
     */
    public static void enter(Context context, int flow, String routeHash, String orderId){
        enter(context,flow,routeHash,orderId,false);
    }

    /**
     * @param fromButton  true: the confirm-route dialog is shown even if it was shown before
     */
    public static void enter(Context context, int flow, String routeHash, String orderId, boolean fromButton){
        // These extra keys must match the ones read in initData ("data_id", "order_id") and in the
        // delayed confirm task ("fromButton").
        Intent intent = new Intent(context,RouteDetailActivityTemp.class);
        intent.putExtra("flowId",flow);
        intent.putExtra("data_id",routeHash);
        intent.putExtra("order_id",orderId);
        intent.putExtra("fromButton",fromButton);
        context.startActivity(intent);
    }

    /**
     * Shortcut for routes without an order: flow FLOW_OTHER_ROUTE and an empty order id.
     */
    public static void enter(Context context, String routeHash){
        enter(context,FLOW_OTHER_ROUTE,routeHash,"");
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_route_detail_layout;
    }

    @Override
    protected void getViews() {
        // These dayText, scheduleTitleText and travelDateText belong to the activity layout; each
        // header title view has its own same-named locals in initHeaderIndicator.
        dayText = findViewById(R.id.day_text);
        scheduleTitleText = findViewById(R.id.schedule_title_text);
        travelDateText = findViewById(R.id.travel_date_text);
        baseInfoLayout = findViewById(R.id.base_info_layout);
        headerLayout = findViewById(R.id.header_layout);
        contentViewPager = findViewById(R.id.content_viewpager);
        indicator = findViewById(R.id.indicator);
        headerIndicator = findViewById(R.id.header_indicator);
        headerBgLayout = findViewById(R.id.header_bg_layout);
        mapIcon = findViewById(R.id.map_icon);
    }

    /**
     * Builds the screen from routeInfo: pages and titles, the pager and its three indicators, the
     * nav-bar actions, the scroll listener, the map button, and a confirm-dialog check delayed by
     * 800 ms.
     */
    @Override
    protected void initActivity() {
        mContext = this;
        // routeInfo must already be set before this runs, because it is read here without a null
        // check. initData assigns it only in the route response callback, just before
        // notifyLoadFinish(STATE_CONTENT). route_server_update_time is passed as it stands at this moment. If
        // the update check answers later, the new field value does not reach this dialog through
        // this argument.
        routeDownloadDialog = new RouteDownloadDialog(mContext, R.style.route_dialog, routeInfo,orderId,routeHash,route_server_update_time,routeInfo.is_together);


        // Hides the inherited navigation bar, then points the field at the bar in this layout, so
        // every later navigationBar call acts on this layout's bar.
        navigationBar.setVisibility(View.GONE);
        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setDarkBackground();
        navigationBar.showRightIcon();

        // The overview always takes index 0 in all four lists. Its header entry is null because
        // index 0 shows no day header.
        fragments.add(RouteHomeFragment.newInstance(routeInfo));
        titleList.add("概览");
        tabTitleList.add("概览");
        headerDataList.add(null);

        // Each day adds a page and two titles; for example the third day (i = 2) gets "DAY 3" and
        // "D3". Its header entry is added only when the day entry is non-null.
        if (!ListUtils.isEmpty(routeInfo.days)){
            for (int i = 0; i < routeInfo.days.size(); i++) {
                fragments.add(ScheduleDetailFragment.newInstance(routeInfo,i));
                titleList.add("DAY " + (i + 1));
                tabTitleList.add("D" + (i + 1));
                RouteDetailBean.RouteDaysInfoBean info = routeInfo.days.get(i);
                if (info!=null){
                    StringBuilder dateBuilder = new StringBuilder();
                    // day_time holds seconds, multiplied by 1000 for Date. The header date is
                    // "yyyy.MM.dd" followed by a space and the weekday from getWeekDay.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    Date date = new Date(ConvertUtils.stringToLong(info.day_time)*1000);
                    dateBuilder.append(simpleDateFormat.format(date)).append(" ")
                            .append(getWeekDay(date));
                    headerDataList.add(new HeaderData(info.day_index,info.title,dateBuilder.toString()));
                }
            }
        }


        contentViewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        // A limit equal to the page count keeps every page's fragment alive while swiping between
        // any two pages.
        contentViewPager.setOffscreenPageLimit(tabTitleList.size());
        // All three indicators bind to contentViewPager, so each gets the pager's scroll and
        // selection callbacks alongside the listener added below.
        initTitleIndicator();
        initHeaderIndicator();

        initMagicIndicator();

        // my_route "1" gets the jump to today's page and a more menu that opens the download
        // dialog; any other value gets a share button.
        if ("1".equals(routeInfo.my_route)){
            intelligentPosition();
            // intelligentPosition may have left the overview, and day pages use the light bar.
            if (contentViewPager.getCurrentItem()!=0){
                navigationBar.setLightBackground();
            }
            navigationBar.setRightIconResAndEvent(R.drawable.nav_more_menu_white_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    routeDownloadDialog.showDialog();
                }
            });
        }else{
            navigationBar.setRightIconResAndEvent(R.drawable.nav_share_white_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the route's title, description, share URL and icon.
                    ShareActivity.enter(RouteDetailActivityTemp.this,routeInfo.route_title,routeInfo.route_desc,
                                routeInfo.share_url,routeInfo.route_icon);
                }
            });
        }

        // Threshold for page 0's distanceMap entry: 1.2 times the screen width minus dpToPx(48).
        // For example, a 1080 px screen where dpToPx(48) is 144 gives 1296 - 144 = 1152.
        final int homeImageHeight = (int)(mScrWidth*1.2f - AndroidPlatformUtil.dpToPx(48));

        // Hand-driven header animation. Each callback is classed as moving back toward the lower
        // page or forward toward the next page, then by the page's distanceMap entries, and header
        // margin and alpha plus title alphas are set from positionOffset.
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.i("position==" + position + " offset==" + positionOffset + " px===" + positionOffsetPixels + " last==" + lastOffset);
                // The first callback after a rest, when lastOffset is still 0, only records the
                // offset, because there is nothing yet to compare it with.
                if (lastOffset != 0) {
                    // A settled offset of 0 cannot show direction by itself, so the last offset
                    // decides. For example, offsets 0.3, 0.7, 0.95 and then 0 mean a forward swipe
                    // finished, so -1 makes the check below fail and the forward branch runs;
                    // offsets 0.6, 0.2, 0.05 and then 0 mean a backward swipe finished, so 1 sends
                    // it to the backward branch.
                    if (positionOffset == 0){
                        if (lastOffset > 0.9f){
                            lastOffset = -1;
                        }else if (lastOffset < 0.1f){
                            lastOffset = 1;
                        }
                    }
                    // offset shrinking since the last callback
                    if (lastOffset > positionOffset) {
                        LogUtil.i("position==" + position + " offset==" + positionOffset);
                        // Back to the overview. A non-zero entry for page 1 selects the upper
                        // path, where page 0's entry against homeImageHeight picks either a light
                        // bar at full title alpha or a dark bar whose title alpha follows the
                        // offset.
                        if (position == 0) {
                            // 如果下一个不为0
                            if (distanceMap.get(1) != null && distanceMap.get(1) != 0){
                                if (distanceMap.get(0) != null && distanceMap.get(0) >= homeImageHeight){
                                    navigationBar.setLightBackground();
                                    navigationBar.setTitleIndicatorAlpha(1.0f);

                                } else {
                                    navigationBar.setDarkBackground();
                                    navigationBar.setTitleIndicatorAlpha(positionOffset);
                                    // The first navigation title is hidden while the swipe is in
                                    // progress and shown again once the offset settles at 0.
                                    CommonNavigator navigator = (CommonNavigator) navigationBar.getTitleIndicator().getNavigator();
                                    LinearLayout titleContainer = navigator.getTitleContainer();
                                    View preView = titleContainer.getChildAt(position);
                                    if (preView != null){
                                        if (positionOffset != 0) {
                                            preView.setAlpha(0.0f);
                                        } else {
                                            preView.setAlpha(1.0f);
                                        }
                                    }
                                }
                            } else {
                                // As the offset falls from 1 to 0, the margin dpToPx(56) × (offset
                                // - 1) moves the header background from 0 up to minus 56dp; at
                                // offset 0.5 it is minus 28dp.
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerBgLayout.getLayoutParams();
                                lp.topMargin = (int)(AndroidPlatformUtil.dpToPx(56)*(positionOffset - 1));
                                headerBgLayout.setLayoutParams(lp);
                                if (distanceMap.get(0) != null && distanceMap.get(0) >= homeImageHeight){
                                    navigationBar.setLightBackground();
                                    navigationBar.setTitleIndicatorAlpha(1.0f - positionOffset);

                                } else {
                                    navigationBar.setDarkBackground();
                                    navigationBar.setTitleIndicatorAlpha(0f);
                                }


                            }
                            // Header background alpha equals the offset, so it is fully
                            // transparent when the overview settles at offset 0.
                            headerBgLayout.setAlpha(positionOffset);
                        }

                        else if (distanceMap.get(position) != null && (distanceMap.get(position) != 0 || distanceMap.get(position+1) == null || distanceMap.get(position+1) <= 0)){
                            // Acts only when this page's entry is positive and the next page's
                            // entry is missing or zero; other cases that pass the outer test leave
                            // the views as they are.
                            if (distanceMap.get(position) != null && distanceMap.get(position) > 0 && (distanceMap.get(position+1) == null || distanceMap.get(position+1) == 0)){
                                LogUtil.i("*********pre_high_to_low");
                                CommonNavigator navigator = (CommonNavigator) navigationBar.getTitleIndicator().getNavigator();
                                LinearLayout titleContainer = navigator.getTitleContainer();
                                // Pairs navigation title position + 1 with header title position,
                                // the reverse of the pairing in the else branch below.
                                View preView = titleContainer.getChildAt(position+1);
                                CommonNavigator headerNavigator = (CommonNavigator) headerIndicator.getNavigator();
                                LinearLayout headerContainer = headerNavigator.getTitleContainer();
                                View nextView = headerContainer.getChildAt(position);
                                if (preView != null){
                                    preView.setAlpha(0f);
                                }
                                if (nextView != null){
                                    if (positionOffset != 0) {
                                        nextView.setAlpha(0.0f);
                                    } else {
                                        nextView.setAlpha(1.0f);
                                    }
                                }
                                // topMargin is 56dp × (offset - 1), header alpha is offset and
                                // nav-title alpha is 1 - offset; at offset 0.25 that gives minus
                                // 42dp, 0.25 and 0.75.
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerBgLayout.getLayoutParams();

                                lp.topMargin = (int)(AndroidPlatformUtil.dpToPx(56)*(positionOffset - 1));
                                headerBgLayout.setLayoutParams(lp);
                                headerIndicator.setAlpha(positionOffset);
                                navigationBar.setTitleIndicatorAlpha(1 - positionOffset);
                            }
                        }
                        else {
                            LogUtil.i("*********pre_low_to_high");
                            CommonNavigator navigator = (CommonNavigator) navigationBar.getTitleIndicator().getNavigator();
                            LinearLayout titleContainer = navigator.getTitleContainer();
                            View preView = titleContainer.getChildAt(position);
                            CommonNavigator headerNavigator = (CommonNavigator) headerIndicator.getNavigator();
                            LinearLayout headerContainer = headerNavigator.getTitleContainer();
                            View nextView = headerContainer.getChildAt(position+1);
                            if (preView != null){
                                if (positionOffset != 0) {
                                    preView.setAlpha(0.0f);
                                } else {
                                    preView.setAlpha(1.0f);
                                }
                            }
                            if (nextView != null){
                                if (positionOffset != 0) {
                                    nextView.setAlpha(0.0f);
                                } else {
                                    nextView.setAlpha(1.0f);
                                }
                            }


                            // Here the margin is minus 56dp × offset, header alpha is 1 - offset
                            // and nav-title alpha is offset; at offset 0.25 that gives minus 14dp,
                            // 0.75 and 0.25. setScrollY(0) clears any scroll on the header
                            // indicator.
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerBgLayout.getLayoutParams();
                            lp.topMargin = -(int)(AndroidPlatformUtil.dpToPx(56)*positionOffset);
                            LogUtil.i("topMargin==" + lp.topMargin);
                            headerBgLayout.setLayoutParams(lp);
                            headerIndicator.setAlpha(1.0f - positionOffset);
                            headerIndicator.setScrollY(0);
                            navigationBar.setTitleIndicatorAlpha(positionOffset);


                        }
                    } else {
                        if (positionOffset == 0) {
                            // A settled offset of 0 reports the page just reached, so stepping
                            // back one index treats it as the end of the swipe from the previous
                            // page; arriving on page 1 gives position 0 here.
                            position = position - 1;
                        }
                        // Leaving the overview. With a non-zero page-1 entry only the nav-title
                        // alpha changes, following the offset and ending at 1.
                        if (position == 0) {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerBgLayout.getLayoutParams();
                            if (distanceMap.get(1) != null && distanceMap.get(1) != 0){
                                if (positionOffset != 0) {
                                    navigationBar.setTitleIndicatorAlpha(positionOffset);
                                } else {
                                    navigationBar.setTitleIndicatorAlpha(1.0f);
                                }
                            } else {
                                // With no non-zero page-1 entry, the header background slides down
                                // and fades in with the offset: at 0.5 it sits at minus 28dp with
                                // alpha 0.5, and once settled it rests at 0 with alpha 1.
                                if (positionOffset != 0){
                                    lp.topMargin = (int)(AndroidPlatformUtil.dpToPx(56)*(positionOffset - 1));
                                    headerBgLayout.setAlpha(positionOffset);
                                } else {
                                    lp.topMargin = AndroidPlatformUtil.dpToPx(0);
                                    headerBgLayout.setAlpha(1.0f);
                                }
                                headerBgLayout.setLayoutParams(lp);
                                navigationBar.setTitleIndicatorAlpha(0.0f);
                            }

                        }
                        else if (distanceMap.get(position) != null && (distanceMap.get(position) != 0 || distanceMap.get(position+1) == null || distanceMap.get(position+1) <= 0)){
                            if (distanceMap.get(position) != null && distanceMap.get(position) > 0 && (distanceMap.get(position+1) == null || distanceMap.get(position+1) == 0)){
                                LogUtil.i("**********lowToHigh" + ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position));
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerBgLayout.getLayoutParams();
                                CommonNavigator navigator = (CommonNavigator) navigationBar.getTitleIndicator().getNavigator();
                                LinearLayout titleContainer = navigator.getTitleContainer();
                                View preView = titleContainer.getChildAt(position+1);
                                CommonNavigator headerNavigator = (CommonNavigator) headerIndicator.getNavigator();
                                LinearLayout headerContainer = headerNavigator.getTitleContainer();
                                View nextView = headerContainer.getChildAt(position);
                                // Mid-swipe the header follows the offset (margin 56dp × (offset -
                                // 1), alpha offset) and both involved titles are hidden. At settle
                                // the margin snaps to 0, header alpha to 1 and nav-title alpha to
                                // 0, and both titles show again.
                                if (positionOffset != 0){
                                    lp.topMargin = (int)(AndroidPlatformUtil.dpToPx(56)*(positionOffset - 1));
                                    headerIndicator.setAlpha(positionOffset);
                                    headerIndicator.setScrollY(0);
                                    navigationBar.setTitleIndicatorAlpha(1 - positionOffset);
                                    if (preView != null){
                                        preView.setAlpha(0f);
                                    }
                                   if (nextView != null){
                                       nextView.setAlpha(0f);
                                   }
                                } else {
                                    lp.topMargin = 0;
                                    headerIndicator.setAlpha(1.0f);
                                    navigationBar.setTitleIndicatorAlpha(0.0f);
                                    if (preView != null){
                                        preView.setAlpha(1.0f);
                                    }
                                    if (nextView != null){
                                        nextView.setAlpha(1.0f);
                                    }
                                }
                                headerBgLayout.setLayoutParams(lp);
                            }


                        }
                        else {
                            LogUtil.i("**********highToLow");
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerBgLayout.getLayoutParams();
                            CommonNavigator navigator = (CommonNavigator) navigationBar.getTitleIndicator().getNavigator();
                            LinearLayout titleContainer = navigator.getTitleContainer();
                            View preView = titleContainer.getChildAt(position);
                            CommonNavigator headerNavigator = (CommonNavigator) headerIndicator.getNavigator();
                            LinearLayout headerContainer = headerNavigator.getTitleContainer();
                            View nextView = headerContainer.getChildAt(position+1);
                            // Mid-swipe the margin is minus 56dp × offset and header alpha is 1 -
                            // offset. At settle the header rests hidden at minus 56dp, and the nav
                            // title is at full alpha.
                            if (positionOffset != 0){
                                lp.topMargin = -(int)(AndroidPlatformUtil.dpToPx(56)*positionOffset);
                                headerIndicator.setAlpha(1.0f - positionOffset);
                                navigationBar.setTitleIndicatorAlpha(positionOffset);
                                if (preView != null){
                                    preView.setAlpha(0f);
                                }
                                if (nextView != null){
                                    nextView.setAlpha(0f);
                                }
                            } else {
                                lp.topMargin = -AndroidPlatformUtil.dpToPx(56);
                                headerIndicator.setAlpha(0.0f);
                                navigationBar.setTitleIndicatorAlpha(1.0f);
                                if (nextView != null){
                                    nextView.setAlpha(1.0f);
                                }
                            }
                            headerBgLayout.setLayoutParams(lp);

                        }
                    }
                }

                // Stored after every callback, skipped ones included, so the next call can compare
                // against it; a settled 0 turns the skip at the top back on.
                lastOffset = positionOffset;
            }

            @Override
            public void onPageSelected(int position) {
                // Sets the bar style and right icon for each page. Page 0 picks light or dark from
                // entry 0 of RouteHeaderAnimationUtils.distanceMap, a different map from the
                // distanceMap used in onPageScrolled.
                LogUtil.i("position=========" + position);
                if (position == 0) {
                    if ("1".equals(routeInfo.my_route)) {
                        navigationBar.setRightIconResource(R.drawable.nav_more_menu_white_icon);
                    } else {
                        navigationBar.setRightIconResource(R.drawable.nav_share_white_icon);
                    }
                    if (RouteHeaderAnimationUtils.distanceMap.get(0) != null && RouteHeaderAnimationUtils.distanceMap.get(0) != 0) {
                        navigationBar.setLightBackground();
                    } else {
                        navigationBar.setDarkBackground();
                    }
                } else {
                    // Day pages always use the light bar with no bottom line and grey icons.
                    navigationBar.setLightBackground();
                    navigationBar.hideBottomLine();
                    if ("1".equals(routeInfo.my_route)){
                        navigationBar.setRightIconResource(R.drawable.nav_more_menu_gray_icon);
                    } else {
                        navigationBar.setRightIconResource(R.drawable.nav_share_grey_icon);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current page index as a string (0 for the overview, n for day n) with
                // the route to the navigation bar before it opens the map.
                navigationBar.getday(routeInfo, contentViewPager.getCurrentItem() + "", routeHash);
                navigationBar.enterMapActivity();
            }
        });

        // Runs 800 ms later on mHandler and reads the "fromButton" extra set by enter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean fromButton = getIntent().getBooleanExtra("fromButton",false);

                // is_need_confirm must parse to 1. Without fromButton the dialog shows only while
                // the per-order preference is still true (default true), which is once per order
                // id; with fromButton it shows every time. Both paths set the preference to false.
                if (ConvertUtils.stringToInt(routeInfo.is_need_confirm) == 1) {
                    if (!fromButton && PreferencesUtils.getBoolean("key_show_confirm_route_dialog_" + orderId, true)) {
                        new ConfirmRouteDialog(RouteDetailActivityTemp.this, orderId).show();
                        PreferencesUtils.putBoolean("key_show_confirm_route_dialog_" + orderId, false);
                    }else if (fromButton){
                        new ConfirmRouteDialog(RouteDetailActivityTemp.this,orderId).show();
                        PreferencesUtils.putBoolean("key_show_confirm_route_dialog_" + orderId, false);
                    }
                }
            }
        }, 800);


    }

    /**
     * Navigation-bar title strip: one text title per page, stacked so they overlap, with no
     * selection indicator.
     */
    private void initTitleIndicator() {
        final int selectedBlueColor = getResources().getColor(R.color.b1);
        final int itemWidth = AndroidPlatformUtil.dpToPx(100);
        // Each title is 100dp wide, and every title after the first gets a left margin of minus
        // 70dp, so consecutive titles start 30dp apart.
        final int overLapOffset = itemWidth - AndroidPlatformUtil.dpToPx(30);
        MagicIndicator titleIndicator = navigationBar.getTitleIndicator();
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the titles.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new AlphaTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(18);
                // Normal and selected colors are the same blue, so selection brings no color
                // change.
                simplePagerTitleView.setTextColor(selectedBlueColor);
                simplePagerTitleView.setNormalColor(selectedBlueColor);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                if (index != 0) {
                    layoutParams.leftMargin = -overLapOffset;
                }
                simplePagerTitleView.setLayoutParams(layoutParams);

                return simplePagerTitleView;
            }
        });
        commonNavigator.setFollowTouch(true);
        titleIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(titleIndicator,contentViewPager);
    }

    /**
     * Header strip: one full-screen-width view per headerDataList entry showing day, title and
     * date, with alpha driven by page changes.
     */
    private void initHeaderIndicator() {
        // Every item after the first gets a left margin of minus (screen width - 50dp), so
        // consecutive items start 50dp apart.
        final int overLapOffset = mScrWidth - AndroidPlatformUtil.dpToPx(50);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return headerDataList == null? 0 : headerDataList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.route_header_title_layout);
                final TextView dayText = commonPagerTitleView.findViewById(R.id.day_text);
                final TextView scheduleTitleText = commonPagerTitleView.findViewById(R.id.schedule_title_text);
                final TextView travelDateText = commonPagerTitleView.findViewById(R.id.travel_date_text);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScrWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                // Index 0 is the overview, whose header entry is null, so its texts are hidden and
                // the entry is never read.
                if (index == 0){
                    dayText.setVisibility(View.GONE);
                    scheduleTitleText.setVisibility(View.GONE);
                    travelDateText.setVisibility(View.GONE);
                } else {
                    dayText.setVisibility(View.VISIBLE);
                    scheduleTitleText.setVisibility(View.VISIBLE);
                    travelDateText.setVisibility(View.VISIBLE);
                    dayText.setText(headerDataList.get(index).day);
                    scheduleTitleText.setText(headerDataList.get(index).schedule_title);
                    travelDateText.setText(headerDataList.get(index).travel_date);
                    layoutParams.leftMargin = -overLapOffset;
                }

                commonPagerTitleView.setLayoutParams(layoutParams);
                // Fades the three texts together: fully shown when selected, hidden when
                // deselected, and partial alpha during swipes.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        dayText.setAlpha(1.0f);
                        scheduleTitleText.setAlpha(1.0f);
                        travelDateText.setAlpha(1.0f);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        dayText.setAlpha(0f);
                        scheduleTitleText.setAlpha(0f);
                        travelDateText.setAlpha(0f);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        LogUtil.i("leavePercent=====" + leavePercent);
                        // Leaving fades three times faster than entering: at leavePercent 0.2 the
                        // alpha is 1 - 0.6 = 0.4, and it reaches 0 at one third of the way.
                        dayText.setAlpha(1 - leavePercent * 3);
                        scheduleTitleText.setAlpha(1 - leavePercent * 3);
                        travelDateText.setAlpha(1 - leavePercent * 3);

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        LogUtil.i("enterPercent=====" + enterPercent);
                        // Entering alpha equals the enter percent, so at 0.5 the texts are half
                        // visible.
                        dayText.setAlpha(enterPercent);
                        scheduleTitleText.setAlpha(enterPercent);
                        travelDateText.setAlpha(enterPercent);
                    }
                });
                return commonPagerTitleView;
            }
        });
        commonNavigator.setFollowTouch(true);
        headerIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(headerIndicator,contentViewPager);

    }

    @Override
    protected void initData() {
        // Registering only when not yet registered keeps a repeated initData from registering
        // twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setNavigationBarFloating(true, false);
        routeHash = getIntent().getStringExtra("data_id");
        orderId = getIntent().getStringExtra("order_id");


        //网络请求判断服务器该路线是否被修改
        String url = ServerConfig.urlWithSuffix(String.format("tripapi/checkRouteUpdate?route_hash=%s",routeHash));

        // The update check runs in parallel with the route request, and only its successful answer
        // with a non-empty update_time changes route_server_update_time.
        ProtocolRequest<RouteCheckUpdateBean> request1 = new ProtocolRequest<RouteCheckUpdateBean>(this,
                RouteCheckUpdateBean.class, new BaseHttpQuery.OnQueryFinishListener<RouteCheckUpdateBean>() {

            @Override
            public void onError(int errCode, String errmsg) {

                // Errors are only logged; the screen does not wait on this request.
                LogUtil.i("out","errCode==" + errCode + "   errmsg==" + errmsg );

            }

            @Override
            public void onFinish(RouteCheckUpdateBean response) {
                if (response!=null && response.data!=null && !TextUtils.isEmpty(response.data.update_time)){
                    route_server_update_time = response.data.update_time;
                    LogUtil.i(LogUtil.out,"  路线修改时间---" + route_server_update_time);

                }

            }
        });
        request1.request(url);


        // Main route request. Its result decides between content and the network-error state.
        String url3 = ServerConfig.urlWithSuffix(String.format("tripapi/route?route_hash=%s&order_id=%s",routeHash,orderId));

        ProtocolRequest<RouteDetailBean> protocol3 = new ProtocolRequest<>(this,RouteDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<RouteDetailBean>() {
            @Override
            public void onError(int errCode, String errmsg) {
                // A transport error shows the network-error state, and routeInfo stays null.
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(RouteDetailBean response) {
                // Success needs both data and code 1. routeInfo is assigned before
                // notifyLoadFinish(STATE_CONTENT), because loading the screen reads it.
                if (response.data!=null && response.code == 1){
                    routeInfo = response.data;

                    notifyLoadFinish(STATE_CONTENT);
                }else{
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                }
            }
        });
        protocol3.request(url3);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday) to a Chinese weekday name; a
     * Monday gives 2, so index 1, "周一".
     */
    private static String getWeekDay(Date date) {
        final String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int i = cal.get(Calendar.DAY_OF_WEEK);
        return weekDays[i - 1];
    }

    /**
     * Tab strip under the header: "概览" and "D1", "D2" and so on, with a rounded fill behind the
     * selected tab and tap to jump.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitleList == null? 0 : tabTitleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Rounded fill 45dp wide with a 26dp corner radius in color z1 behind the selected
                // tab, whose text turns white.
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setMode(WrapPagerIndicator.MODE_EXACTLY);
                indicator.setIndicatorWidth(AndroidPlatformUtil.dpToPx(45));
                indicator.setFillColor(getResources().getColor(R.color.z1));
                indicator.setRoundRadius((float) AndroidPlatformUtil.dpToPx(26));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitleList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.b2));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setMinimumWidth(AndroidPlatformUtil.dpToPx(55));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab jumps the pager to that page, which drives the other two
                        // indicators through their bindings.
                        contentViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

        });
        // The strip does not follow the finger during swipes; with pivot scrolling at 0.5 it
        // scrolls toward the selected tab at its middle.
        commonNavigator.setFollowTouch(false);
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setScrollPivotX(0.5f);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, contentViewPager);
    }

    /**
     * Serves the prebuilt fragments list, so the page count and order match the title lists built
     * in initActivity.
     */
    public class ContentAdapter extends FragmentPagerAdapter {

        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids equal page indices, which FragmentPagerAdapter uses to tag and find each
            // page's fragment.
            return position;
        }
    }

    /**
     * Opens the day whose date is today, if there is one.
     */
    private void intelligentPosition(){
        Date mCurrentDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (routeInfo.days!=null){
            int size = routeInfo.days.size();

            for (int i=0;i<size;i++){

                if (routeInfo.days.get(i)!=null){
                    Date mDate = new Date(ConvertUtils.stringToLong(routeInfo.days.get(i).day_time)*1000);
                    // Compares local calendar dates as "yyyy-MM-dd" strings, so the time of day in
                    // day_time does not matter. The first matching day wins, and with no match the
                    // pager stays on the overview.
                    if (simpleDateFormat.format(mCurrentDate).equals(simpleDateFormat.format(mDate))){
                        // page 0 is the overview, day pages start at 1
                        contentViewPager.setCurrentItem(i+1);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Fills the activity header views from day number index and the hint views from day number i,
     * both counted from 1. A value outside 1 to the day count, such as 0 for the overview, leaves
     * that set of views unchanged.
     */
    private void setValue(int index, int i) {
        if (index >= 1 && index <= routeInfo.days.size()) {
            RouteDetailBean.RouteDaysInfoBean info = routeInfo.days.get(index-1);
            StringBuilder dateBuilder = new StringBuilder();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date(ConvertUtils.stringToLong(info.day_time)*1000);
            dateBuilder.append(simpleDateFormat.format(date)).append(" ")
                    .append(getWeekDay(date));
            // Uses the day entry's own index field for "DAY n", not the position passed in.
            dayText.setText("DAY " + info.index);
            scheduleTitleText.setText(info.title);
            travelDateText.setText(dateBuilder.toString());
        }
        if (i >= 1 && i <= routeInfo.days.size()) {
            RouteDetailBean.RouteDaysInfoBean info = routeInfo.days.get(i-1);
            StringBuilder dateBuilder = new StringBuilder();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date(ConvertUtils.stringToLong(info.day_time)*1000);
            dateBuilder.append(simpleDateFormat.format(date)).append(" ")
                    .append(getWeekDay(date));
            hintDayText.setText("DAY " + info.index);
            hintScheduleTitleText.setText(info.title);
            hintTravelDateText.setText(dateBuilder.toString());
        }
    }

    /**
     * Sets up a WebView for a map page and loads the URL.
     */
    public void loadMapView(WebView webView, String url) {

        try {
            WebSettings webSettings = webView.getSettings();
            //设置自适应屏幕
            webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
            webSettings.setJavaScriptEnabled(true);//启用js
            // Cached content is used when present, even if stale, and the network is tried only
            // otherwise; the app cache lives in the PathManager root directory.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAppCacheEnabled(true);

            webSettings.setAppCachePath(PathManager.getInstance().getRootDir());
            webSettings.setLoadsImagesAutomatically(true);
            // Initial scale 1 together with the wide viewport starts zoomed out to fit the page
            // width.
            webView.setInitialScale(1);
            webView.loadUrl(url);

        } catch (Exception e) {
            // Any failure during setup is printed and the URL is not loaded.
            e.printStackTrace(System.out);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is static and outlives this activity, so clearing it keeps old page distances
        // out of the next detail screen.
        distanceMap.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Header text for one day page: the day label, the schedule title and the formatted date with
     * weekday.
     */
    public class HeaderData {

        public String day;
        public String schedule_title;
        public String travel_date;

        public HeaderData(String day, String schedule_title, String travel_date) {
            this.day = day;
            this.schedule_title = schedule_title;
            this.travel_date = travel_date;
        }
    }



    /*******************************      EventBus回调 注意名字方法必须为onEvent (Bean名) ************************************/
    public void onEvent(EventBusModel.RouteDownloadState stateBean) {

            // Events without a state bean are ignored.
            if (stateBean.mStateBean != null) {
                LogUtil.i(LogUtil.out," 当前路线hash=" + routeHash + "  下载hash=" + stateBean.mStateBean.routeHash + "  状态:" + stateBean.mStateBean.state);
                // An exact hash match forwards the state to the download dialog, which is still
                // null when the route never loaded.
                if (routeHash.equals(stateBean.mStateBean.routeHash)) {
                    LogUtil.i(LogUtil.out,"进入下载回调:" + stateBean.mStateBean.progress + "  状态:" + stateBean.mStateBean.state);
                    LogUtil.i(LogUtil.out," 路线hash=" + routeHash + "  下载hash=" + stateBean.mStateBean.routeHash);

                    if (routeDownloadDialog!=null){
                        routeDownloadDialog.updateDownloadState(stateBean.mStateBean);
                    }

                } else if (NetWorkUtils.getNetworkType(ZnmApplication.getInstance()) <= 0) {
                    // no network: post a no-network download state for this route
                    LogUtil.i(LogUtil.out,"Activity进入了没有网络-------");
                    // The posted event carries this screen's routeHash with state -1 and zero
                    // counts. When EventBus delivers it back to this registered activity, it takes
                    // the matching branch above and reaches the dialog.
                    com.talnono.znm.new_download.DownloadStateBean mStateBean = new com.talnono.znm.new_download.DownloadStateBean();
                    mStateBean.state = -1;
                    mStateBean.totalCount = 0;
                    mStateBean.finishedCount = 0;
                    mStateBean.progress = 0;
                    mStateBean.routeHash = routeHash;
                    mStateBean.orderId = orderId;
                    // Null when the update check has not answered with a time.
                    mStateBean.updateTime = route_server_update_time;
                    EventBus.getDefault().post(new EventBusModel.RouteDownloadState(mStateBean));
                }
            }

    }



}
