/*
 * Shows one travel route as a pager: page 0 is an overview fragment and each further page is one
 * day's schedule fragment. initData fetches the route's server update time and the route detail
 * and stores the detail in routeInfo; initActivity reads routeInfo throughout, so it depends on
 * that result, and builds the pager, three indicators bound to it, the navigation-bar buttons and
 * the guide layers. The page-scroll listener crossfades a large per-day header (headerIndicator)
 * with a compact title (titleIndicator) and shifts the header background by up to 56dp. It chooses
 * each animation from distanceMap, a static per-page record of whether each page's header has been
 * scrolled away. EventBus events drive certificate red points, data refreshes, download results
 * and guide steps; registration happens in initData and removal in finish and onDestroy.
 */
package com.talnono.znm.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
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
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.buildins.commonnavigator.indicators.WrapPagerIndicator;
import com.calberia.buildins.commonnavigator.titles.AlphaTransitionPagerTitleView;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sxu.permission.PermissionManager;
import com.talnono.app.R;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RouteCheckUpdateBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.bean.WebMapEnterForm;
import com.talnono.znm.dialog.RouteDownloadDialog;
import com.talnono.znm.download.NewRouteDownload;
import com.talnono.znm.download.RouteDownloadStateBean;
import com.talnono.znm.fragment.RouteHomeFragment;
import com.talnono.znm.fragment.ScheduleDetailFragment;
import com.talnono.znm.helper.RouteGuideHelper;
import com.talnono.znm.helper.SchedulingGuideHelper;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NavigationBarHelper;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SecureImageDownloader;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.ConfirmRouteDialog;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 行程详情页面
 */
public class RouteDetailActivity extends BaseProgressActivity {

    /**
     * Values for the flowId extra, written by the enter overloads below.
     */
    public static final int FLOW_USER_ROUTE = 1; // 用户创建的行程
    public static final int FLOW_PARTICIPATE_ROUTE = 2; // 用户参与的行程
    public static final int FLOW_DESIGNER_ROUTE = 3; // 设计师定制的行程
    public static final int FLOW_OTHER_ROUTE = 4; // 其他行程
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; showConfirmDialog uses it to hold
     * back the confirm dialog for a day after it was last shown.
     */
    private static final long MILL_SECOND_OF_DAY = 86400000;
    /**
     * Keyed by page index. The scroll listener treats an entry of zero as a page whose header is
     * fully shown and a positive entry as one whose header is scrolled away, and onPageSelected
     * uses page 0's entry as a pixel height. It is static, so it outlives any single activity
     * instance; within this class it is only read, and onDestroy clears it.
     */
    public static final SparseIntArray distanceMap = new SparseIntArray();
    /**
     * Route identifier from the data_id extra, used in both queries and passed to the map page,
     * the certificate page and the download dialog.
     */
    public String routeHash;
    /**
     * From the order_id extra; it is null or empty for some enter overloads. It is appended to the
     * preference keys for the certificate red point and the confirm-dialog time, so those are
     * tracked per order.
     */
    public String orderId;
    public RelativeLayout baseInfoLayout;
    public ViewPager contentViewPager;
    public MagicIndicator titleIndicator;
    public MagicIndicator headerIndicator;
    public View headerBgLayout;
    private View headerBgContentView;
    private FrameLayout headerLayout;
    public View bgView;
    /**
     * Set only when the detail query succeeds with code 1, with days replaced by an empty list
     * when null; initActivity and most handlers dereference it directly.
     */
    public RouteDetailBean.RouteDetailInfoBean routeInfo;
    private TextView dayText;
    private TextView scheduleTitleText;
    private TextView travelDateText;
    private MagicIndicator indicator;
    private View lineView;
    private GuideLayerLayout layerLayout;
    /**
     * showRedPoint caches the stored red-point flag; showCertification is set only for own or
     * joint routes that are not group routes, and it gates drawing the red point.
     */
    private boolean showRedPoint, showCertification = false;
    private Context mContext;
    /**
     * End of the route in ms, parsed from end_date as yyyy.MM.dd; stays 0 when parsing fails.
     */
    private long endTime = 0;
    /**
     * Direction state for onPageScrolled: -1 or 1 means a new gesture is starting (the last settle
     * moved to a higher page, or to a lower or the same page); any other value is the previous
     * nonzero offset of the current gesture.
     */
    private float lastOffset = -1;
    private boolean isGroup;
    /**
     * Read from the showGuide extra; when true, intelligentPosition returns early and
     * showGuideLayout runs RouteGuideHelper instead of the scheduling guide.
     */
    public boolean showGuide = false;
    /**
     * Set when intelligentPosition finds today's day; showGuideView then skips the scheduling
     * guide.
     */
    private boolean canAutoPosition = false;
    private boolean isDestroyed = false;
    /**
     * Lets showConfirmDialog skip its once-a-day check for a click on the tip text; reset after
     * the dialog is shown.
     */
    private boolean clickedByTipsText = false;
    private TextView confirmRouteTipsText;
    private View confirmRouteTipsLayout;
    /**
     * titleList, tabTitleList and headerDataList each get one overview entry and then one per day,
     * in page order, so index i refers to pager page i; headerDataList only gets entries for
     * non-null days.
     */
    private List<String> titleList = new ArrayList<>();
    private List<String> tabTitleList = new ArrayList<>();
    public List<HeaderData> headerDataList = new ArrayList<>();
    private int lastPageIndex;
    public boolean autoLocated = false;
    /**
     * Guide targets filled by initGuideData: targetFragmentIndex is a zero-based day index, not a
     * pager index, and pointPosition and trafficPosition are item indexes inside that day's daliy
     * list.
     */
    public int targetFragmentIndex = -1;
    public int pointPosition = 0;
    public int trafficPosition = 0;
    /**
     * Created lazily by showGuideView; while it is null, showNextGuide does nothing.
     */
    public SchedulingGuideHelper guideHelper;
    private View guideMapIcon;
    private ImageView mapIcon;
    private ImageView guideValidationIcon;
    private ImageView guideDownloadIcon;
    /**
     * Filled asynchronously by the update-check query; null until that query returns, and it keeps
     * its previous value when a response has no update_time.
     */
    private String route_server_update_time;
    private RouteDownloadDialog routeDownloadDialog;
    private RouteDownloadStateBean downloadStateBean = new RouteDownloadStateBean();
    private TextView hintDayText;
    private TextView hintScheduleTitleText;
    private TextView hintTravelDateText;
    public RelativeLayout hintBaseInfoLayout;
    /**
     * Set by the return-guide callback so that finish does not also post
     * GuideOrderElementClosedEvent.
     */
    private boolean sendEvent = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_route_detail_layout;
    }

    @Override
    protected void initActivity() {
        // Kept for anonymous listeners and helpers that need a Context.
        mContext = this;
        // Configures the global image loader; the call returns immediately when it is already set
        // up.
        initImageLoader(this);
        Intent intent = getIntent();
        isGroup = intent.getBooleanExtra("isGroup", false);
        // Receives the values these fields hold right now; if the update-check query has not
        // returned yet, the dialog gets null for the update time.
        routeDownloadDialog =  new RouteDownloadDialog(mContext, R.style.CommonDialog, routeInfo, orderId, routeHash,
                route_server_update_time, routeInfo.is_together);
        // The three lists are cleared and rebuilt together so that entry i of each matches pager
        // page i. Entry 0 is the overview, and its header slot is null because the overview header
        // shows no day texts.
        titleList.clear();
        tabTitleList.clear();
        headerDataList.clear();
        titleList.add("概览");
        tabTitleList.add("概览");
        headerDataList.add(null);
        if(!ListUtils.isEmpty(routeInfo.days)) {
            // For a route with 3 days this yields titles 概览, DAY 1, DAY 2, DAY 3 and tabs 概览, D1,
            // D2, D3, matching the adapter's 3 + 1 = 4 pages.
            for(int i = 0;i < routeInfo.days.size();i++){
                titleList.add("DAY "+(i+1));
                tabTitleList.add("D"+(i+1));
                RouteDetailBean.RouteDaysInfoBean bean = routeInfo.days.get(i);
                // A null day still gets a title and a tab but no header entry.
                if(bean != null) {
                    headerDataList.add(new HeaderData(bean.day_index,bean.title,bean.day_date));
                }
            }
        }
        // days cannot be null here because the detail callback replaces null with an empty list;
        // an empty list gives a single overview page.
        contentViewPager.setAdapter(new ContentAdapter(getSupportFragmentManager(), routeInfo.days.size()));
        // Keeps the views of up to three pages on each side of the current one alive while
        // swiping.
        contentViewPager.setOffscreenPageLimit(3);
        initTitleIndicator();
        initHeaderIndicator();
        initMagicIndicator();

        // On API 21 and later the header indicator and header background get a 4dp elevation and
        // the separate line view is hidden instead.
        if(Build.VERSION.SDK_INT >= 21) {
            ViewCompat.setElevation(headerIndicator,AndroidPlatformUtil.dpToPx(4));
            ViewCompat.setElevation(headerBgLayout,AndroidPlatformUtil.dpToPx(4));
            lineView.setVisibility(View.GONE);
        }
        // The titleIndicator built in getViews starts at alpha 0 and is only made visible by the
        // scroll listener.
        NavigationBarHelper.setTitleIndicatorStyle(navigationBar,titleIndicator);

        SpannableStringUtils.setText(confirmRouteTipsText,new StringBuilder("行程暂未确认，点击确认"),SpannableStringUtils.TYPE_STYLE,Typeface.BOLD,7,4);
        // Setting clickedByTipsText before the call makes showConfirmDialog skip its once-a-day
        // check and open the dialog.
        confirmRouteTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedByTipsText = true;
                showConfirmDialog();
            }
        });

        // Read before intelligentPosition, which returns early while a guide is requested.
        showGuide = getIntent().getBooleanExtra("showGuide", false);
        // Own routes (my_route) and joint routes (is_together) get auto-positioning, the more menu
        // and, unless grouped, the certificate button; any other route only gets a share button.
        if ("1".equals(routeInfo.my_route) || "1".equals(routeInfo.is_together)) {
            intelligentPosition(); // 智能定位
            // If auto-positioning moved the pager off page 0, the bar takes the normal style that
            // onPageSelected uses for day pages.
            if (contentViewPager.getCurrentItem() != 0) {
                navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_NORMAL);
            }
            if (!isGroup) {
                showCertification = true;
                showCertificationRedPoint();
                // The icon choice mirrors onPageSelected: white on the overview, gray on day
                // pages.
                navigationBar.setRightIcon2ResAndClickListener(contentViewPager.getCurrentItem() == 0 ? R.drawable.certificate_white_icon : R.drawable.certificate_gray_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Advances the scheduling guide only when it is waiting at step 7; see
                        // showNextGuide.
                        showNextGuide(6);
                        if(guideValidationIcon != null && guideValidationIcon.getVisibility() == View.VISIBLE){
                            guideValidationIcon.setVisibility(View.GONE);
                            PreferencesUtils.putBoolean("key_show_guide_validation", true);
                        }
                        if (showRedPoint) {
                            PreferencesUtils.putBoolean("key_show_certification_red_point" + orderId, false);
                        }
                        // On the overview the certificate page gets the current time. Page p maps
                        // to days[p - 1], whose day_time is in seconds, so 1700000000 becomes
                        // 1700000000000 ms.
                        int pos = contentViewPager.getCurrentItem();
                        Date date = pos == 0 ? DateTimeUtils.getCalendar().getTime() :
                                DateTimeUtils.getCalendar(ConvertUtils.stringToLong(routeInfo.days.get(pos - 1).day_time) * 1000).getTime();
                        NewReserveCertificateActivity.Companion.enter(RouteDetailActivity.this, orderId, routeInfo.route_id, routeHash, date);
                        if (layerLayout != null) {
                            layerLayout.removeRedPoint();
                        }
                    }
                });
            }
            navigationBar.setRightIconAndClickListener(contentViewPager.getCurrentItem() == 0 ? R.drawable.nav_more_f3_icon : R.drawable.nav_more_b1_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Advances the scheduling guide only when it is waiting at step 6.
                        showNextGuide(5);
                        if(guideDownloadIcon != null && guideDownloadIcon.getVisibility() == View.VISIBLE){
                            guideDownloadIcon.setVisibility(View.GONE);
                            PreferencesUtils.putBoolean("key_show_guide_download", true);
                        }
                    routeDownloadDialog.showMoreMenu();
                }
            });
            // A missing or malformed end_date leaves endTime at 0 and only prints the stack trace.
            try {
                endTime = DateTimeUtils.parseTime(routeInfo.end_date, "yyyy.MM.dd").getTime();
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        } else {
            navigationBar.setRightIconAndClickListener(contentViewPager.getCurrentItem() == 0 ? R.drawable.nav_share_f3_icon
                    : R.drawable.nav_share_b1_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareActivity.enter(RouteDetailActivity.this, routeInfo.route_title, routeInfo.route_desc,
                            routeInfo.share_url, routeInfo.route_icon);
                }
            });
        }
        // Runs after intelligentPosition so that canAutoPosition is already known when
        // showGuideView decides whether to show the scheduling guide.
        showGuideLayout();

        // maxScrollY is the 56dp distance the header slides. homeImageHeight is 1.2 × screen width
        // minus that, e.g. a 1080 px screen at 3x density gives 1296 − 168 = 1128 px.
        final int maxScrollY = AndroidPlatformUtil.dpToPx(56);
        final int homeImageHeight = (int) (mScrWidth * 1.2f - maxScrollY);
        // The header background's own LayoutParams, changed in place and reapplied with
        // setLayoutParams on every handled frame.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerBgLayout.getLayoutParams();
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first callback of a gesture only records the offset and page and changes no
                // views.
                if(lastOffset == -1||lastOffset == 1) { // 记录滑动的起始状态
                    lastOffset = positionOffset;
                    lastPageIndex = position;
                }else {
                    // An offset of 0 marks a settled page. Moving to a higher page stores -1,
                    // otherwise 1, so the next callback counts as a new gesture; within this same
                    // callback -1 takes the rightward branch and 1 the leftward one.
                    if(positionOffset == 0) { //滑动完成后设置状态
                        if(position > lastPageIndex){
                            lastOffset = -1;
                        }else{
                            lastOffset = 1;
                        }
                    }

                    LogUtil.i("position=="+position+" offset="+positionOffset+" lastOffset="+lastOffset);
                    // lastOffset holds the previous offset, so a falling offset (dragging back
                    // toward page position) lands here and a rising one goes to the else branch.
                    // Each branch picks one of four cases by whether the two pages involved have a
                    // scrolled header, meaning a distanceMap entry above 0.
                    if(lastOffset > positionOffset) { //向左滑动
                        // Fades the header background out as page 0 comes in; at offset 0 it is
                        // fully transparent.
                        if(position == 0) { //第0页的背景透明度控制处理
                            headerBgLayout.setAlpha(positionOffset);
                        }
                        // Leaving an unscrolled page for a scrolled one or for the overview, the
                        // header background moves from 0 to -56dp as the offset falls to 0. At 3x
                        // density, offset 0.25 gives topMargin -(168 × 0.75) = -126 px and
                        // headerIndicator alpha 0.25.
                        if((distanceMap.get(position+1) == 0)&&(distanceMap.get(position) > 0 || position == 0)) {
                            View view = ((CommonNavigator) titleIndicator.getNavigator()).getTitleContainer().getChildAt(position+1);
                            View view1 = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position); //要隐藏的title
                            if(view != null) {
                                view.setAlpha(0);
                            }
                            if(view1 != null) {
                                view1.setAlpha(0); //先隐藏上个页面的多余文本
                            }

                            params.topMargin = (int) -(AndroidPlatformUtil.dpToPx(56) * (1-positionOffset)); //滑动总高度为56dp
                            headerIndicator.setAlpha(positionOffset); //原理：控制alpha值

                            if(distanceMap.get(position) > 0) { //上一个页面的头部已滚动
                                titleIndicator.setAlpha(1);
                            } else {
                                titleIndicator.setAlpha(0);
                            }
                            headerBgLayout.setLayoutParams(params); //控制顶部整体的布局margin
                        }else if(distanceMap.get(position + 1) > 0 && distanceMap.get(position) == 0) { //从头部未滚动的页面滑向头部已滚动的页面
                            View view = ((CommonNavigator) titleIndicator.getNavigator()).getTitleContainer().getChildAt(position); //要隐藏的textview
                            if(view != null) {
                                view.setAlpha(0);
                            }
                            headerIndicator.setScrollY((int) (maxScrollY * positionOffset));
                            params.topMargin = (int) -(AndroidPlatformUtil.dpToPx(56) * (positionOffset));
                            headerIndicator.setAlpha(1-positionOffset);
                            titleIndicator.setAlpha(positionOffset);
                            headerBgLayout.setLayoutParams(params);
                        }else if(distanceMap.get(position+1) > 0 && distanceMap.get(position) > 0) {//上一页跟当前页都有隐藏的头部(滑动过程不露出原来的滑块)
                            View view = ((CommonNavigator) titleIndicator.getNavigator()).getTitleContainer().getChildAt(position); //要隐藏的textview
                            View view1 = ((CommonNavigator) titleIndicator.getNavigator()).getTitleContainer().getChildAt(position + 1);
                            if(view != null) {
                                view.setAlpha(1-positionOffset);
                            }
                            if(view1 != null) {
                                view1.setAlpha(positionOffset);
                            }

                            titleIndicator.setAlpha(1);
                            headerIndicator.setAlpha(0);
                            params.topMargin = -maxScrollY;
                            headerBgLayout.setLayoutParams(params);
                        }else if(distanceMap.get(position+1) == 0 && distanceMap.get(position) == 0) {
                            View view = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position); //要隐藏的textview
                            View view1 = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position + 1);
                            if(view != null) {
                                view.setAlpha(1-positionOffset);
                            }
                            if(view1 != null) {
                                view1.setAlpha(positionOffset);
                            }

                            titleIndicator.setAlpha(0);
                            headerIndicator.setAlpha(1);
                            params.topMargin = 0;
                            headerBgLayout.setLayoutParams(params);
                        }
                    }else { //向右的状态
                        // After settling on a higher page, ViewPager reports the new page with
                        // offset 0; stepping back one makes position the page that was left, as it
                        // was during the drag. E.g. settling from page 2 onto 3 reports 3, and the
                        // cases below then use pages 2 and 3.
                        if(positionOffset == 0) {
                            position = position - 1; //滑动完成的位置，在拖动过程中position代表原来的位置
                        }

                        // The page 0 background fades in with the offset and ends fully opaque; on
                        // other pages it stays opaque.
                        if(position == 0) { //第0页的背景透明度控制处理
                            if(positionOffset != 0) {
                                headerBgLayout.setAlpha(positionOffset);
                            }else {
                                headerBgLayout.setAlpha(1);
                            }
                        }else {
                            headerBgLayout.setAlpha(1);
                        }
                        int currentMap = distanceMap.get(position);
                        int nextMap = distanceMap.get(position + 1);
                        LogUtil.i("currentMap="+currentMap+" nextMap=="+nextMap+" offset="+positionOffset);
                        // Unscrolled page to scrolled page: the margin goes from 0 to -56dp with
                        // the offset, crossfading the header out and the title in; the settled
                        // frame pins the final values.
                        if((distanceMap.get(position) == 0&&distanceMap.get(position + 1) > 0)) {
                            View view = ((CommonNavigator) titleIndicator.getNavigator()).getTitleContainer().getChildAt(position); //要隐藏的textview
                            View view1 = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position + 1);
                            if(view != null) {
                                view.setAlpha(0);
                            }
                            if(view1 != null) {
                                view1.setAlpha(0);
                            }
                            if(positionOffset != 0) {
                                params.topMargin = -(int) (AndroidPlatformUtil.dpToPx(56) * positionOffset);
                                headerIndicator.setAlpha(1-positionOffset);
                                titleIndicator.setAlpha(positionOffset);
                            } else {
                                params.topMargin = -maxScrollY;
                                headerIndicator.setAlpha(0);
                                titleIndicator.setAlpha(1);
                            }
                            headerBgLayout.setLayoutParams(params);
                        }else if((((distanceMap.get(position) > 0 || position == 0) && distanceMap.get(position + 1) == 0))) { //滑动到下一下位置
                            View view = ((CommonNavigator) titleIndicator.getNavigator()).getTitleContainer().getChildAt(position+1); //要隐藏的textview
                            View view1 = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position);
                            View view2 = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position + 1);
                            if(view != null) {
                                view.setAlpha(0);
                            }
                            if(view1 != null) {
                                view1.setAlpha(0);
                            }
                            if(view2 != null) {
                                view2.setAlpha(1);
                            }

                            // An unscrolled position can only reach this branch when it is page 0.
                            if((distanceMap.get(position)) == 0) {
                                ((CommonNavigator) titleIndicator.getNavigator()).getTitleContainer().getChildAt(position).setAlpha(0); //要隐藏的textview
                            }
                            if(positionOffset != 0) {
                                params.topMargin = (int) (maxScrollY * (positionOffset-1));
                                headerIndicator.setScrollY((int) (maxScrollY * (1 - positionOffset)));
                                headerIndicator.setAlpha(positionOffset);
                                titleIndicator.setAlpha(1-positionOffset);
                             } else {
                                params.topMargin = 0;
                                headerIndicator.setScrollY(0);
                                headerIndicator.setAlpha(1);
                                titleIndicator.setAlpha(0);
                            }
                            headerBgLayout.setLayoutParams(params);
                        }else if((distanceMap.get(position) > 0) && distanceMap.get(position + 1) > 0) {
                            View view = ((CommonNavigator) titleIndicator.getNavigator()).getTitleContainer().getChildAt(position+1);
                            View view1 = ((CommonNavigator) titleIndicator.getNavigator()).getTitleContainer().getChildAt(position);
                            if(positionOffset != 0) {
                                if(view != null) {
                                    view.setAlpha(positionOffset);
                                }
                                if(view1 != null) {
                                    view1.setAlpha(1-positionOffset);
                                }
                            } else {
                                if(view != null) {
                                    view.setAlpha(1);
                                }
                                if(view1 != null) {
                                    view1.setAlpha(0);
                                }
                            }

                            titleIndicator.setAlpha(1);
                            headerIndicator.setAlpha(0);
                            params.topMargin = -maxScrollY;
                            headerBgLayout.setLayoutParams(params);
                        } else if((distanceMap.get(position) == 0) && distanceMap.get(position + 1) == 0) {
                            if(positionOffset != 0) {
                                View view = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position+1);
                                View view1 = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position);
                                if(view != null) {
                                    view.setAlpha(positionOffset);
                                }
                                if(view1 != null) {
                                    view1.setAlpha(1-positionOffset);
                                }
                            } else{
                                View view = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position);
                                View view1 = ((CommonNavigator) headerIndicator.getNavigator()).getTitleContainer().getChildAt(position - 1);
                                if(view != null) {
                                    view.setAlpha(1);
                                }
                                if(view1 != null) {
                                    view1.setAlpha(0);
                                }
                            }
                            titleIndicator.setAlpha(0);
                            headerIndicator.setAlpha(1);
                            headerIndicator.setScrollY(0);
                            params.topMargin = 0;
                            headerBgLayout.setLayoutParams(params);
                        }
                    }
                    // Zero offsets are not stored, so the settled values -1 and 1 set above
                    // survive to mark the start of the next gesture.
                    if(positionOffset != 0) {
                        lastOffset = positionOffset;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The overview's look depends on how far its header is scrolled. Unscrolled, it
                // shows the translucent bar with light icons; otherwise it shows the normal bar
                // with dark icons and a background alpha that grows with the distance.
                if(position == 0) {
                    int height = distanceMap.get(position);
                    if(height==0) {
                        // The share icon is used only for routes that are neither own nor joint
                        // and that carry a non-empty orderId; everything else gets the more icon,
                        // plus the certificate icon when not grouped.
                        if (!"1".equals(routeInfo.my_route) && !"1".equals(routeInfo.is_together) && !TextUtils.isEmpty(orderId)) {
                            navigationBar.setRightIconResource(R.drawable.nav_share_f3_icon);
                        } else {
                            navigationBar.setRightIconResource(R.drawable.nav_more_f3_icon);
                            if(!isGroup) {
                                navigationBar.setRightIcon2Resource(R.drawable.certificate_white_icon);
                            }
                        }
                        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TRANSLUCENT);
                    }else {
                        if (!"1".equals(routeInfo.my_route) && !"1".equals(routeInfo.is_together) && !TextUtils.isEmpty(orderId)) {
                            navigationBar.setRightIconResource(R.drawable.nav_share_b1_icon);
                        } else {
                            navigationBar.setRightIconResource(R.drawable.nav_more_b1_icon);
                            if(!isGroup) {
                                navigationBar.setRightIcon2Resource(R.drawable.certificate_gray_icon);
                            }
                        }
                        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_NORMAL);
                        navigationBar.setBottomLineVisible(View.GONE);
                        // rate = distance / homeImageHeight, capped at 1; with homeImageHeight
                        // 1128, a distance of 564 gives 0.5 and an alpha of (int)(0.5 × 255) =
                        // 127.
                        float rate = 1.0f * height / homeImageHeight;
                        if (rate > 1.0f) {
                            rate = 1.0f;
                        }
                        navigationBar.setBackgroundAlpha((int)(rate * 255));
                    }
                } else {
                    // Reaching any day page advances the scheduling guide if it is waiting at step
                    // 2.
                    showNextGuide(1);
                    navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_NORMAL);
                    navigationBar.setBottomLineVisible(View.GONE);
                    if (!"1".equals(routeInfo.my_route) && !"1".equals(routeInfo.is_together) && !TextUtils.isEmpty(orderId)) {
                        navigationBar.setRightIconResource(R.drawable.nav_share_b1_icon);
                    } else {
                        navigationBar.setRightIconResource(R.drawable.nav_more_b1_icon);
                        if(!isGroup) {
                            navigationBar.setRightIcon2Resource(R.drawable.certificate_gray_icon);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mapIcon.setOnClickListener(new View.OnClickListener() { //前往地图页
            @Override
            public void onClick(View v) {
                // Dismisses the map hint for good, then opens the map at the current pager index.
                guideMapIcon.setVisibility(View.GONE);
                PreferencesUtils.putBoolean("key_show_guide_map", true);
                if (routeInfo != null) {
                  WebRouteActivity.enter(RouteDetailActivity.this, routeHash, contentViewPager.getCurrentItem(), WebMapEnterForm.ROUTE);
                } else {
                    ToastUtil.show(RouteDetailActivity.this, "请先设置地图数据");
                }
            }
        });
    }

    @Override
    protected void preProcessActivity() {
        super.preProcessActivity();
        // Assigned after super.preProcessActivity so that the base class's value is overridden for
        // this screen.
        fitsSystemWindows = false;
    }

    @Override
    protected void getViews() {
        dayText = (TextView) findViewById(R.id.day_text);
        scheduleTitleText = (TextView) findViewById(R.id.schedule_title_text);
        travelDateText = (TextView) findViewById(R.id.travel_date_text);
        baseInfoLayout = (RelativeLayout) findViewById(R.id.base_info_layout);
        headerLayout = (FrameLayout) findViewById(R.id.rl_header);
        contentViewPager = (ViewPager) findViewById(R.id.content_viewpager);
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        headerIndicator = (MagicIndicator) findViewById(R.id.header_indicator);
        headerBgLayout = findViewById(R.id.header_bg_layout);
        headerBgContentView = findViewById(R.id.header_content_view);
        lineView = findViewById(R.id.line_view);
        guideMapIcon = findViewById(R.id.guide_map_icon);
        mapIcon = (ImageView) findViewById(R.id.map_icon);
        confirmRouteTipsText = (TextView)findViewById(R.id.confirm_route_tips_text);
        confirmRouteTipsLayout =  findViewById(R.id.confirm_route_tips_layout);
        // titleIndicator is not in the layout; it is built here, invisible, and given to
        // NavigationBarHelper in initActivity.
        titleIndicator = new MagicIndicator(this);
        titleIndicator.setAlpha(0f);

        //android6.0以下版本调整头部布局的边距
        if(Build.VERSION.SDK_INT < 23) {
            setLayoutParams();
        }
    }

    /**
     * Used below API 23: pulls the header background and the header indicator up by 56dp and sets
     * the header content view's height to the negative pixel value of 112dp.
     */
    private void setLayoutParams(){
        FrameLayout.LayoutParams headerLayoutParams = (FrameLayout.LayoutParams) headerBgLayout.getLayoutParams();
        headerLayoutParams.topMargin = -AndroidPlatformUtil.dpToPx(56);
        headerBgLayout.setLayoutParams(headerLayoutParams);

        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) headerBgContentView.getLayoutParams();
        contentLayoutParams.height = -AndroidPlatformUtil.dpToPx(112);
        headerBgContentView.setLayoutParams(contentLayoutParams);

        FrameLayout.LayoutParams headerIndicatorLayoutParams = (FrameLayout.LayoutParams) headerIndicator.getLayoutParams();
        headerIndicatorLayoutParams.topMargin = -AndroidPlatformUtil.dpToPx(56);
        headerIndicator.setLayoutParams(headerIndicatorLayoutParams);
    }

    @Override
    protected void initData() {
        // Guarded because initData runs again on each RefreshCertificateEvent while this instance
        // is still registered.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setNavigationBarFloating(true, false);
        routeHash = getIntent().getStringExtra("data_id");
        orderId = getIntent().getStringExtra("order_id");

        // Separate query for the route's server update time, later given to the download dialog
        // and to downloadRoute; errors are only logged.
        new ZnmHttpQuery<>(this, RouteCheckUpdateBean.class, false, new BaseHttpQuery.OnQueryFinishListener<RouteCheckUpdateBean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                LogUtil.i("out","errCode=="+errorCode+"   errmsg=="+errMsg);
            }

            @Override
            public void onFinish(RouteCheckUpdateBean data) {
                if(data != null){
                    if(data.data != null) {
                        if(!TextUtils.isEmpty(data.data.update_time)) {
                            route_server_update_time = data.data.update_time;
                        }
                    }
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/checkRouteUpdate?route_hash=%s", routeHash)));

        // Main detail query through the cached query class. Success with code 1 stores routeInfo
        // and shows the content; a null data or any other code shows the network-error state.
        new ZnmCachedHttpQuery<>(this, RouteDetailBean.class, false, new BaseHttpQuery.OnQueryFinishListener<RouteDetailBean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(RouteDetailBean routeDetailBean) {
                RouteDetailBean.RouteDetailInfoBean route = routeDetailBean.data;
                if (route != null && routeDetailBean.code == 1) {
                    routeInfo = route;
                    // Normalising days to an empty list lets the adapter and the positioning loop
                    // call size() directly.
                    if (route.days == null) {
                        route.days = new ArrayList<>();
                    }
                    // Guide targets are computed before notifyLoadFinish, so they are set before
                    // the content state is reported.
                    initGuideData();
                    notifyLoadFinish(STATE_CONTENT);
                } else {
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                }
            }
        }).doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/route?route_hash=%s&order_id=%s", routeHash,
                orderId)));
        // The location service starts only when fine location is already granted; no permission is
        // requested here.
        if (PermissionManager.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ServiceManager.startLocationService(this);
        }
    }

    /**
     * Finds where the first-run scheduling guide should point: the first day that has both a point
     * item and a traffic item with a daliy_id. Does nothing once
     * key_shown_real_order_schedule_guide is set, or when there are no days.
     */
    private void initGuideData(){
        if(ListUtils.isEmpty(routeInfo.days)){
            return;
        }
        if(!PreferencesUtils.getBoolean("key_shown_real_order_schedule_guide")){
            // Fallback positions, taken from day 0 only, for when no day has both kinds of item.
            int tempPointPosition = 0, tempTrafficPosition = 0;
            targetFragmentIndex = -1;
            for(RouteDetailBean.RouteDaysInfoBean bean : routeInfo.days){
                if(ListUtils.isEmpty(bean.daliy)) continue;
                // Reset for each day so that a match needs both kinds inside the same day.
                pointPosition = -1;
                trafficPosition = -1;
                for(RouteDetailBean.RouteDaliyInfoBean children:bean.daliy){
                    if("point".equals(children.daliy_type)){
                        if(routeInfo.days.indexOf(bean) == 0){
                            tempPointPosition = bean.daliy.indexOf(children);
                        }
                        pointPosition = bean.daliy.indexOf(children);
                    }else if("traffic".equals(children.daliy_type) && children.daliy_id != null){
                        if(routeInfo.days.indexOf(bean) == 0){
                            tempTrafficPosition = bean.daliy.indexOf(children);
                        }
                        trafficPosition = bean.daliy.indexOf(children);
                    }
                    // E.g. items [traffic, point] on day 0: the traffic item sets trafficPosition
                    // 0, the point item then sets pointPosition 1, and targetFragmentIndex becomes
                    // 0.
                    if(pointPosition != -1&&trafficPosition != -1){
                        targetFragmentIndex = routeInfo.days.indexOf(bean);
                        break;
                    }
                }
                if(targetFragmentIndex != -1) break;
            }
            // No day qualified, so the guide points at day 0, using the latest point and traffic
            // indexes seen there, or 0 where there were none.
            if(targetFragmentIndex == -1){
                pointPosition = tempPointPosition;
                trafficPosition = tempTrafficPosition;
                targetFragmentIndex = 0;
            }
        }
    }

    /**
     * Compact bold titles (DAY n) shown once a header is scrolled away. Each title is 100dp wide,
     * and every title after the first has a left margin of -(100 − 30) = -70dp, so consecutive
     * titles stack with only a 30dp shift; at 3x density that is 300 px wide with -210 px margins.
     */
    private void initTitleIndicator() {
        final int textColor = getResources().getColor(R.color.b1);
        final int width = AndroidPlatformUtil.dpToPx(100);
        final int leftMargin = width - AndroidPlatformUtil.dpToPx(30);
        CommonNavigator titleCommonNavigator = new CommonNavigator(this);
        titleCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                AlphaTransitionPagerTitleView simplePagerTitleView = new AlphaTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(20);
                simplePagerTitleView.setTextColor(textColor);
                simplePagerTitleView.setNormalColor(textColor);
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams
                        .MATCH_PARENT);
                if (index != 0) {
                    layoutParams.leftMargin = -leftMargin;
                }
                simplePagerTitleView.setLayoutParams(layoutParams);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        // Titles follow the pager but cannot be scrolled by the user; what is visible is driven by
        // the alpha values set in the scroll listener.
        titleCommonNavigator.setFollowTouch(true);
        titleCommonNavigator.disallowScroll(true); // 不允许滑动
        titleIndicator.setNavigator(titleCommonNavigator);
        ViewPagerHelper.bind(titleIndicator, contentViewPager);
    }

    /**
     * Large per-day header. Each item is a full screen wide, and items after the first get a left
     * margin of -(screen width − 50dp), so all headers overlap with a 50dp step; e.g. 1080 px at
     * 3x density gives margins of -930 px.
     */
    private void initHeaderIndicator() {
        final int sHeaderLeftMargin = mScrWidth - AndroidPlatformUtil.dpToPx(50);
        CommonNavigator headerCommonNavigator = new CommonNavigator(this);
        headerCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return headerDataList == null ? 0 : headerDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

                // load custom layout
                commonPagerTitleView.setContentView(R.layout.route_header_title_layout);
                // These locals shadow the activity fields of the same names, so each header view
                // keeps and fades its own three texts.
                final TextView dayText = (TextView) commonPagerTitleView.findViewById(R.id.day_text);
                final TextView scheduleTitleText = (TextView) commonPagerTitleView.findViewById(R.id.schedule_title_text);
                final TextView travelDateText = (TextView) commonPagerTitleView.findViewById(R.id.travel_date_text);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScrWidth, ViewGroup.LayoutParams
                        .MATCH_PARENT);
                // The overview slot has a null header entry and shows no day texts.
                if (index == 0) {
                    dayText.setVisibility(View.GONE);
                    scheduleTitleText.setVisibility(View.GONE);
                    travelDateText.setVisibility(View.GONE);
                } else {
                    dayText.setVisibility(View.VISIBLE);
                    scheduleTitleText.setVisibility(View.VISIBLE);
                    travelDateText.setVisibility(View.VISIBLE);
                    // Texts come from the HeaderData at the same page index.
                    if(headerDataList.get(index) != null){
                        dayText.setText(headerDataList.get(index).day);
                        scheduleTitleText.setText(headerDataList.get(index).schedule_title);
                        travelDateText.setText(headerDataList.get(index).travel_date);
                    }
                    layoutParams.leftMargin = -sHeaderLeftMargin;
                }
                commonPagerTitleView.setLayoutParams(layoutParams);

                commonPagerTitleView.setOnPagerTitleChangeListener(new
                        CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        dayText.setAlpha(1f);
                        scheduleTitleText.setAlpha(1f);
                        travelDateText.setAlpha(1f);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        dayText.setAlpha(0f);
                        scheduleTitleText.setAlpha(0f);
                        travelDateText.setAlpha(0f);
                    }

                    // Texts vanish within the first third of leaving: value = 1 − 3 ×
                    // leavePercent, so 0.2 gives 0.4 and one third gives 0.
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        float value = 1f - leavePercent * 3f;
                        dayText.setAlpha(value);
                        scheduleTitleText.setAlpha(value);
                        travelDateText.setAlpha(value);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Entering texts fade in linearly with enterPercent.
                        dayText.setAlpha(enterPercent);
                        scheduleTitleText.setAlpha(enterPercent);
                        travelDateText.setAlpha(enterPercent);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        headerCommonNavigator.setFollowTouch(true);
        headerCommonNavigator.disallowScroll(true); // 不允许滑动
        headerIndicator.setNavigator(headerCommonNavigator);
        ViewPagerHelper.bind(headerIndicator, contentViewPager);
    }

    /**
     * 初始化指示器
     */
    private void initMagicIndicator() {
        // Tab strip of 概览, D1, D2 and so on, with a filled rounded indicator behind the selected
        // tab; tapping a tab jumps the pager there.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitleList == null ? 0 : tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // The first day tab gets a fixed id so it can be found by
                // R.id.route_indicator_item_id.
                if (index == 1) {
                    simplePagerTitleView.setId(R.id.route_indicator_item_id);
                }
                simplePagerTitleView.setText(tabTitleList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.b2));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setMinimumWidth(AndroidPlatformUtil.dpToPx(55));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setMode(2);
                indicator.setIndicatorWidth(AndroidPlatformUtil.dpToPx(45));
                indicator.setFillColor(getResources().getColor(R.color.z1));
                indicator.setRoundRadius(AndroidPlatformUtil.dpToPx(26));
                return indicator;
            }
        });
        // Pivot scrolling at 0.5 keeps the selected tab centred in the strip as pages change.
        commonNavigator.setFollowTouch(false);
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setScrollPivotX(0.5f);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, contentViewPager);
    }

    /**
     * 初始化ImageLoader
     */
    public void initImageLoader(Context context) {
        // ImageLoader is process-wide, so only the first caller configures it.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }

        File cacheDir = new File(AppInstances.getPathManager().getImgCacheDir());
        // Weak memory cache, newest tasks first (LIFO), an unlimited disk cache under the app's
        // image cache directory, and a SecureImageDownloader built with two 5000 ms values.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .threadPriority(10)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new SecureImageDownloader(context, 5 * 1000, 5 * 1000))
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 加载地图webview
     */
    public void loadMapView(WebView webView, String urlString) {
        // Any exception from the settings or the load is printed and otherwise ignored.
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // When offline, the view loads only from cache, so a page loaded earlier can still
            // show.
            if (NetWorkUtils.isNetworkAvailable(this)) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
            webSettings.setAllowFileAccess(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webView.setInitialScale(1);
            webView.loadUrl(urlString);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // distanceMap is static, so it is emptied here to keep the next route detail screen from
        // reading this route's scroll state.
        distanceMap.clear();
        // Drops every pending callback and message on the inherited handler.
        mHandler.removeCallbacksAndMessages(null);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Lets the scheduling guide release its own event hooks.
        if(guideHelper != null) {
            guideHelper.clearEvent();
        }
    }

    /**
     * Text for one day header: the day label, the day's title and its date, taken from day_index,
     * title and day_date.
     */
    public class HeaderData{
        public String day;
        public String schedule_title;
        public String travel_date;

        public HeaderData(String day, String schedule_title, String travel_date) {
            this.day = day;
            this.schedule_title = schedule_title;
            this.travel_date = travel_date;
        }
    }

    /**
     * Page 0 is the overview fragment, and page p ≥ 1 is the schedule fragment for day p − 1, so a
     * route of 3 days has 4 pages.
     */
    public static class ContentAdapter extends FragmentPagerAdapter {
        private int dayCount;
        private RouteDetailBean.RouteDetailInfoBean routeInfo;

        public ContentAdapter(FragmentManager fm, int dayCount) {
            super(fm);
            this.dayCount = dayCount;
        }

        @Override
        public int getCount() {
            return dayCount + 1;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new RouteHomeFragment();
            } else {
                position = position - 1;
            }
            return ScheduleDetailFragment.getInstance(position);
        }
    }

    /**
     * Chooses between two guides: without the showGuide extra it tries the scheduling guide; with
     * it, RouteGuideHelper starts on the root layout 500 ms later, posted through the pager.
     */
    private void showGuideLayout(){
        showGuide = getIntent().getBooleanExtra("showGuide", false);
        if(!showGuide){
            showGuideView();
        }else{
            contentViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RouteGuideHelper routeGuideHelper = new RouteGuideHelper(mContext, findViewById(R.id.route_detail_root_layout),routeInfo);
                    routeGuideHelper.startRouteGuide();
                }
            },500);
        }
    }

    /**
     * 智能定位逻辑
     * 当前时间在行程期间内时定位到当天
     */
    private void intelligentPosition(){
        // No change of page without days or while a guide is requested.
        if(routeInfo.days == null) return;
        if(showGuide) return;
        Date date = new Date();
        String now = DateTimeUtils.formatDate(date, "yyyy.MM.dd");
        // Dates are compared as yyyy.MM.dd strings, whose zero-padded fixed width makes string
        // order match date order when start_date and end_date use the same format. A day outside
        // the range leaves the pager on its current page.
        if(now.compareTo(routeInfo.start_date) < 0||now.compareTo(routeInfo.end_date) > 0) return;
        autoLocated = true;
        // The positioning toasts appear only while key_show_route_locate_tip is set;
        // realLocationPoint clears it.
        boolean showTips = PreferencesUtils.getBoolean("key_show_route_locate_tip");
        if(showTips){
            ToastUtil.show(this, "定位中...");
        }
        int size = routeInfo.days.size();
        for(int i = 0;i < size;i++){
            if(routeInfo.days.get(i) == null){
                continue;
            }
            // Each day's day_time is formatted as yyyy-MM-dd and compared with today; the matching
            // day opens at pager index day index + 1.
            String today = DateTimeUtils.formatDate(date, "yyyy-MM-dd");
            String dayDate = DateTimeUtils.formatDate(routeInfo.days.get(i).day_time,"yyyy-MM-dd");
            if(today.equals(dayDate)){
                canAutoPosition = true;
                int newIndex = i + 1;
                contentViewPager.setCurrentItem(newIndex);
                ArrayList<RouteDetailBean.RouteDaliyInfoBean> daliyInfoBeans = routeInfo.days.get(i).daliy;
                // A matching day with a null item list neither posts an event nor stops the loop.
                if(daliyInfoBeans != null){
                    int count = daliyInfoBeans.size();
                    boolean sendFlag = false;
                    for(int j = 0; j < count;j++){
                        if(daliyInfoBeans.get(j) == null) continue;
                        // Picks the first item whose daliy_time or start_time hour, read from the
                        // first two characters, is not earlier than the current hour. At 14:xx an
                        // item at 15:30 matches because 14 ≤ 15; if none matches, count, one past
                        // the last item, is posted instead.
                        if((!TextUtils.isEmpty(daliyInfoBeans.get(j).daliy_time)&&date.getHours() <= ConvertUtils.stringToInt(daliyInfoBeans.get(j).daliy_time.
                                substring(0, 2)))||(!TextUtils.isEmpty(daliyInfoBeans.get(j).start_time)&&date.getHours() <= ConvertUtils.
                                stringToInt(daliyInfoBeans.get(j).start_time.substring(0, 2)))) {
                            sendFlag = true;
                            realLocationPoint(newIndex, j, showTips);
                            break;
                        }
                    }
                    if(!sendFlag){
                        realLocationPoint(newIndex, count, showTips);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The event is posted sticky, so a subscriber that registers after this call still receives
     * the latest PointEvent.
     */
    private void realLocationPoint(int index, int position, boolean showTips){
        EventBus.getDefault().postSticky(new EventBusModel.PointEvent(index, position));
        if(showTips){
            ToastUtil.show(this,"已定位当前位置");
            PreferencesUtils.putBoolean("key_show_route_locate_tip", false);
        }
    }

    /**
     * 显示确认行程的对话框
     */
    private void showConfirmDialog(){
        // The tip is hidden first and shown again only by the branches below, so a route that
        // needs no confirmation ends with the tip hidden.
        confirmRouteTipsLayout.setVisibility(View.GONE);
        if(isDestroyed) return;
        boolean fromButton = getIntent().getBooleanExtra("fromButton",false);
        if(ConvertUtils.stringToInt(routeInfo.is_need_confirm) == 1){
            // Without the fromButton extra or a tip click, the dialog is shown at most once per 24
            // hours per order; e.g. a dialog shown 3 hours ago gives 10,800,000 ms < 86,400,000,
            // so only the tip appears. This class calls the method only from the tip click
            // handler, which sets clickedByTipsText, so that path always opens the dialog.
            if(!fromButton&&!clickedByTipsText&&System.currentTimeMillis() - PreferencesUtils.getLong("key_show_confirm_route_time" + orderId) < MILL_SECOND_OF_DAY){
                confirmRouteTipsLayout.setVisibility(View.VISIBLE);
            }else{
                new ConfirmRouteDialog(this,orderId).setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRouteTipsLayout.setVisibility(View.VISIBLE);
                    }
                }).show();
                clickedByTipsText = false;
                // The show time is stored per order for the 24-hour check.
                PreferencesUtils.putLong("key_show_confirm_route_time" + orderId,System.currentTimeMillis());
            }
        }
    }

    /**
     * 显示认证红点
     */
    private void showCertificationRedPoint(){
        // Reads the per-order flag; the red point is drawn only when the flag is set and
        // showCertification allows it, 16dp from the top and 54dp from the right.
        showRedPoint = PreferencesUtils.getBoolean("key_show_certification_red_point"+orderId, false);
        if (showRedPoint) {
            if(showCertification) {
                // Each qualifying call builds and shows a new GuideLayerLayout.
                layerLayout = new GuideLayerLayout(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                params.topMargin = AndroidPlatformUtil.dpToPx(16);
                params.rightMargin = AndroidPlatformUtil.dpToPx(54);
                layerLayout.addRedPoint(R.drawable.certification_red_point_icon,params);
                layerLayout.show();
            }
        }
    }

    /**
     * 展示操作引导图
     */
    private void showOperatorGuideView(){
        // The guide appears only when key_show_guide_horizontal_scroll has been stored as false; a
        // missing key defaults to true and returns.
        boolean show = PreferencesUtils.getBoolean("key_show_guide_horizontal_scroll", true);
        if(show) return;
        final View view = View.inflate(this,R.layout.guide_horizontal_scroll_layout,null);
        final View textView = view.findViewById(R.id.know_text);
        ViewBgUtils.setShapeBg(textView, 0, 0, Color.WHITE,
                AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(20));
        // The overlay is added to the navigation bar's parent and, when its button is tapped,
        // removed with the flag stored as true.
        final ViewGroup parentView = (ViewGroup) navigationBar.getParent();
        parentView.addView(view);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentView.removeView(view);
                PreferencesUtils.putBoolean("key_show_guide_horizontal_scroll",true);
            }
        });
    }

    /**
     * 全局引导流程控制
     */
    public void showNextGuide(int currentIndex){
        // Each caller passes its own step number, and the guide advances only when the helper's
        // current index is that number plus one, so clicks out of sequence do nothing.
        if(guideHelper == null) return;
        LogUtil.i("currentIndex=="+guideHelper.getCurrentIndex() + " index=="+currentIndex);
        if(guideHelper.getCurrentIndex() == (currentIndex + 1)){
            EventBus.getDefault().post(new EventBusModel.RealOrderScheduleGuide());
        }
    }

    /**
     * 展示引导图层
     */
    private void showGuideView(){
        // Skipped once the guide has been shown, when auto-positioning opened today's page, or for
        // routes that are neither own nor joint.
        boolean haveShownRealRouteGuide = PreferencesUtils.getBoolean("key_shown_real_order_schedule_guide");
        if(haveShownRealRouteGuide || canAutoPosition) return;
        if (!("1".equals(routeInfo.my_route) || "1".equals(routeInfo.is_together))) return;
        if (guideHelper == null) {
            guideHelper = new SchedulingGuideHelper(this);
        }
        // The helper is created once and attached to the rl_header layout.
        guideHelper.updateRootLayout((ViewGroup) findViewById(R.id.rl_header), null,null, -1, -1);
    }

    /**
     * Adds, once, a 230 × 73dp hint image 42dp from the top and 10dp from the right of the
     * navigation bar's parent; tapping it hides it and stores key_show_guide_download, so later
     * calls return early.
     */
    private void showGuideDownloadIcon(){
        boolean show = PreferencesUtils.getBoolean("key_show_guide_download");
        if(show) return;
        if(guideDownloadIcon == null){
            guideDownloadIcon = new ImageView(this);
            guideDownloadIcon.setImageResource(R.drawable.guide_download_schedule_icon);
            FrameLayout root = (FrameLayout) navigationBar.getParent();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(230),
                    AndroidPlatformUtil.dpToPx(73));
            params.topMargin = AndroidPlatformUtil.dpToPx(42);
            params.rightMargin = AndroidPlatformUtil.dpToPx(10);
            params.gravity = Gravity.RIGHT;
            root.addView(guideDownloadIcon,params);
            guideDownloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    PreferencesUtils.putBoolean("key_show_guide_download", true);
                }
            });
        }
        guideDownloadIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the full int overload with fromButton false.
     */
    public static void enter(Context context, int flowType, String routeHash, String orderId) {
        enter(context, flowType, routeHash, orderId, false);
    }

    /**
     * Always opens as FLOW_USER_ROUTE and as a group, and isGroup hides the certificate button.
     */
    public static void enter(Context context,String routeHash,String orderId,boolean fromButton){
        Intent intent = new Intent(context, RouteDetailActivity.class);
        intent.putExtra("flowId", FLOW_USER_ROUTE);
        intent.putExtra("data_id", routeHash);
        intent.putExtra("order_id", orderId);
        intent.putExtra("isGroup", true);
        intent.putExtra("fromButton",fromButton);
        context.startActivity(intent);
    }

    /**
     * Calendar field 7 is DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday; subtracting 1 indexes
     * the array that starts at 周日, e.g. Wednesday 4 gives 周三.
     */
    private static String getWeekDay(Date dt) {
        String[] weekDays = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = DateTimeUtils.getCalendar();

        cal.setTime(dt);

        int w = cal.get(7) - 1;

        return weekDays[w];
    }

    /**
     * Sets only data_id and showGuide, so the started screen has a null orderId and no flowId.
     */
    public static void enter(Context context,String routeHash,boolean showGuide) {
        Intent intent = new Intent(context, RouteDetailActivity.class);
        intent.putExtra("data_id", routeHash);
        intent.putExtra("showGuide",showGuide);
        context.startActivity(intent);
    }

    /**
     * Opens as FLOW_OTHER_ROUTE with an empty orderId and fromButton false.
     */
    public static void enter(Context context, String routeHash) {
        enter(context, FLOW_OTHER_ROUTE, routeHash, "", false);
    }

    /**
     * Here flowId is stored as a String extra, whereas the int overloads store an int under the
     * same key; isGroup comes from the caller.
     */
    public static void enter(Context context, String flowId, boolean isGroup, String routeHash, String orderId) {
        Intent intent = new Intent(context, RouteDetailActivity.class);
        intent.putExtra("flowId", flowId);
        intent.putExtra("data_id", routeHash);
        intent.putExtra("order_id", orderId);
        intent.putExtra("isGroup", isGroup);
        context.startActivity(intent);
    }

    /**
     * fromButton lets showConfirmDialog bypass its 24-hour limit; isGroup is not set and reads as
     * false.
     */
    public static void enter(Context context, int flowId, String routeHash, String orderId, boolean fromButton) {
        Intent intent = new Intent(context, RouteDetailActivity.class);
        intent.putExtra("flowId", flowId);
        intent.putExtra("data_id", routeHash);
        intent.putExtra("order_id", orderId);
        intent.putExtra("fromButton",fromButton);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Unregisters before finishing so no further events reach a closing screen. Unless the
        // return guide already posted its own event, GuideOrderElementClosedEvent is posted.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(!sendEvent)
            EventBus.getDefault().post(new EventBusModel.GuideOrderElementClosedEvent());
        super.finish();
    }

    public void onEventMainThread(EventBusModel.CloseCurrentActivityEvent event){
        // Shows the return guide; its next step posts ActivityFinishedEvent and sets sendEvent, so
        // finish skips the closed event.
        GuideLayoutManager layoutManager = new GuideLayoutManager(this);
        layoutManager.showReturnGuide(new GuideLayoutManager.OnNextListener() {
            @Override
            public void onNext() {
                EventBus.getDefault().post(new EventBusModel.ActivityFinishedEvent());
                sendEvent = true;
            }
        });
    }

    public void onEvent(EventBusModel.AddNewCertificationEvent event){
        // Stores the flag under the event's order, then re-reads it under this screen's orderId,
        // so the dot appears here only when the two match or the flag was already set.
        PreferencesUtils.putBoolean("key_show_certification_red_point"+event.orderId, true);
        showCertificationRedPoint();
    }

    /**
     * 刷新证件数据
     */
    public void onEvent(EventBusModel.RefreshCertificateEvent event){
        // Reruns both queries and the location start; the registration guard in initData keeps
        // this from registering twice.
        initData();
    }

    /**
     * 处理行程下载状态
     */
    public void onEvent(EventBusModel.RouteDownloadState event){
        // The dialog receives every state; state 3 also shows the success toast, and state 4 asks
        // whether to retry, which calls downloadRoute.
        RouteDownloadStateBean mStateBean = event.mStateBean;
        if(mStateBean == null) return;
        if(routeDownloadDialog != null){
           routeDownloadDialog.setDownloadStateBean(mStateBean);
        }
        switch (event.mStateBean.DownLoadState) {
            case 3:
                ToastUtil.show(RouteDetailActivity.this, "行程下载成功");
                break;
            case 4:
                new CommonMaterialDialog(
                        RouteDetailActivity.this,
                        "您的行程下载失败，是否需要重新下载",
                        null
                ).setCancelTextAndListener("暂不", null)
                        .setOkTextAndListener("继续下载", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface pDialog, int which) {
                                downloadRoute();
                            }
                        }).show();
                break;
            default:
        }
    }

    /**
     * 下载行程
     */
    private void downloadRoute(){
        // Starts a new download with the route's hash, id and start date and the latest server
        // update time; only completion reports back, with a toast.
        NewRouteDownload newRouteDownload = new NewRouteDownload(mContext,routeInfo.route_hash,
                routeInfo.route_id,routeInfo.start_date,route_server_update_time,new NewRouteDownload.DownloadListener() {
            @Override
            public void Downloading(int downLoadState, String mDownloadActiveSize) {

            }

            @Override
            public void DownLoadCanCel(RouteDownloadStateBean mStateBean) {

            }

            @Override
            public void DownloadFinish() {
                ToastUtil.show(mContext,"行程下载成功");
            }

            @Override
            public void DownloadRefresh() {

            }
        });
        newRouteDownload.StartDownloadRoute();
    }

}
