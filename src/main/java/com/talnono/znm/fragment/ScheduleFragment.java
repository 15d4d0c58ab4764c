/*
 * Shows a route's day-by-day schedule as a swipeable pager with a date tab strip, and drives the
 * offline route download icon in the activity's navigation bar. loadData fetches the daliys list
 * for the intent's route_id and keeps the first route. Outside demo mode it looks up that route's
 * update time before finishLoading reports the load. onDataReady then converts the route on a
 * background task into convertedSchedule, which DayPagerAdapter reads for tabs and ScheduleCard
 * pages, and it starts or rechecks the RouteDownload. EventBus events later refresh, reset or
 * report the download's progress, with progress routed through progressHandler before it touches
 * the icon.
 */
package com.talnono.znm.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.activity.ScheduleActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RouteCheckUpdateBean;
import com.talnono.znm.bean.ScheduleDaliysBean;
import com.talnono.znm.bean.ScheduleDaliysBean.SchduleRouteList;
import com.talnono.znm.bean.ScheduleDaliysConvertBean;
import com.talnono.znm.bean.WebMapEnterForm;
import com.talnono.znm.download.RouteDownload;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.OtherImageLoader;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.PagerAdapterEx;
import com.talnono.znm.view.RouteDownLoadView;
import com.talnono.znm.view.ScheduleCard;
import com.talnono.znm.view.TabPageIndicatorEx;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ScheduleFragment extends BaseProgressFragmentTemp {

    private ViewPager viewPager;
    private TabPageIndicatorEx tabIndicator;

    private DayPagerAdapter dayAdapter;
    /**
     * Index of the page whose pull-down started a reload; -1 means no such reload has been
     * requested yet.
     */
    private int pendingRefreshPage = -1;
    public static boolean sScheduleVisible = false;
    /**
     * Pull-to-refresh list of each created page, keyed by pager position; instantiateItem
     * overwrites the entry when a page is rebuilt.
     */
    private Map<Integer, PullToRefreshListView> pageListViews = new HashMap<>();
    private Handler uiHandler = new Handler();
    private AsyncTask<SchduleRouteList, Void, ScheduleDaliysConvertBean> convertTask;
    private ImageView iconView;

    /**
     * Counts onDataReady runs so finishLoading can tell the first completed load (0, sends
     * STATE_CONTENT) from later reloads such as a pull-down refresh (sends STATE_DATA_LOADED).
     */
    private int loadCount = 0;
    private CommonNavigationBar navigationBar;
    private RouteDownLoadView downloadIcon;

    public SchduleRouteList selectedRoute;
    private String routeId;
    /**
     * Built by convertTask; DayPagerAdapter reads its data and calendar lists, so the adapter is
     * only created after this is assigned.
     */
    ScheduleDaliysConvertBean convertedSchedule;
    ProtocolRequest<ScheduleDaliysBean> scheduleRequest;
    private RouteDownload routeDownloader;
    /**
     * routeHash and orderId start null and are filled only from a non-demo response; updateTime
     * starts empty and is replaced by the server update time when one is returned.
     */
    private String routeHash, orderId,updateTime = "";
    boolean isDemo;

    /**
     * Common end point of every load path, success or error: reports the load state and resumes
     * the image loading that loadData paused.
     */
    private void finishLoading() {
        sendState(loadCount == 0 ? STATE_CONTENT : STATE_DATA_LOADED);
        if (OtherImageLoader.getInstance() != null) {
            OtherImageLoader.getInstance().resume();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    /**
     * Needs both routeHash and orderId. The first call builds the RouteDownload bound to
     * downloadIcon; later calls only ask the existing one to check for updates with the latest
     * updateTime.
     */
    private void startRouteDownload() {
        if (TextUtils.isEmpty(routeHash) || TextUtils.isEmpty(orderId)) {
            LogUtil.i("out"," 路线ID 或者 订单ID 为null " + routeHash + "____" + orderId);
            return;

        }
            if (routeDownloader == null) {
                LogUtil.i("out"," routeDownload= null ");
                routeDownloader = new RouteDownload(getActivity(), downloadIcon, routeHash, orderId,updateTime,false);
            } else {
                LogUtil.i("out", " CheckUpdate ");
                routeDownloader.CheckUpdate(false, routeHash, orderId,updateTime);
            }

    }

    /**
     * 获取路线更新时间
     * @param routeHash
     */
    public void requestRouteUpdate(final String routeHash){
        // Only runs for a non-empty hash; the caller ends loading itself in the empty case,
        // because no callback would fire to call finishLoading.
        if(!TextUtils.isEmpty(routeHash)){
            ProtocolRequest<RouteCheckUpdateBean> requestCheck = new ProtocolRequest<RouteCheckUpdateBean>(getActivity(), RouteCheckUpdateBean.class, new BaseHttpQuery.OnQueryFinishListener<RouteCheckUpdateBean>() {
                @Override
                public void onFinish(RouteCheckUpdateBean responseData) {
                    RouteCheckUpdateBean bean = responseData;
                    if(bean!=null){
                        if(bean.data!=null){
                            if(!TextUtils.isEmpty(bean.data.update_time)){
                                // Kept for startRouteDownload, which runs later from onDataReady;
                                // a missing or empty value leaves the previous time in place.
                                updateTime = bean.data.update_time;
                            }
                        }
                    }
                    // Loading ends after this lookup whether or not a time came back, so a failed
                    // check never holds up the schedule.
                    finishLoading();
                }
                @Override
                public void onError(int errorNo, String errString) {
                    finishLoading();
                }

            });
            String url = String.format("tripapi/checkRouteUpdate?route_hash=%s",routeHash);
            url = ServerConfig.urlWithSuffix(url);
            requestCheck.request(url);
        }
    }

    /**
     * Unlike requestRouteUpdate, this leaves the loading state and updateTime alone: the fetched
     * server time goes straight to the existing downloader, and errors are dropped silently.
     */
    public void checkRouteUpdate(final String routeHash, final String orderId, final boolean refresh) {
        if (!TextUtils.isEmpty(routeHash)) {
            ProtocolRequest<RouteCheckUpdateBean> requestCheck = new ProtocolRequest<RouteCheckUpdateBean>(getActivity(), RouteCheckUpdateBean.class, new BaseHttpQuery.OnQueryFinishListener<RouteCheckUpdateBean>() {
                @Override
                public void onFinish(RouteCheckUpdateBean responseData) {
                    RouteCheckUpdateBean bean = responseData;
                    if(bean!=null){
                        if (bean.data!=null){
                            if(!TextUtils.isEmpty(bean.data.update_time)){
                                if(!TextUtils.isEmpty(routeHash) && !TextUtils.isEmpty(orderId)){
                                    LogUtil.i("out","切换回调===" + routeHash + "_____" + orderId+"  服务器时间:"+bean.data.update_time);
                                    // refresh is passed through from the event, so an icon refresh
                                    // makes the downloader recheck against the server time just
                                    // fetched.
                                    routeDownloader.CheckUpdate(refresh, routeHash, orderId,bean.data.update_time);
                                }
                            }
                        }
                    }
                }
                @Override
                public void onError(int errorNo, String errString) {
                }
            });
            String url = String.format("tripapi/checkRouteUpdate?route_hash=%s",routeHash);
            url = ServerConfig.urlWithSuffix(url);
            requestCheck.request(url);
        }
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        tabIndicator = (TabPageIndicatorEx) contentView.findViewById(R.id.tab_indicator);
    }

    /**
     * Registers for EventBus only once even if loading runs again, and pauses image loading until
     * finishLoading resumes it.
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册
        }
        //旅行方案Fragment创建完成之后，不允许图片加载
        if (OtherImageLoader.getInstance() != null) {
            OtherImageLoader.getInstance().pause();
        }
        // route_id and is_demo come from the hosting activity's intent; routeId is also reused for
        // pull-down reloads and the map button.
        routeId = getActivity().getIntent().getStringExtra("route_id");
        isDemo = getActivity().getIntent().getBooleanExtra("is_demo", false);

        scheduleRequest = new ProtocolRequest<>(getActivity(), ScheduleDaliysBean.class, new BaseHttpQuery.OnQueryFinishListener<ScheduleDaliysBean>() {
            @Override
            public void onFinish(ScheduleDaliysBean responseData) {
                ScheduleDaliysBean bean = responseData;
                // Only the first route of the list is used. A code other than 1, missing data or
                // an empty list still ends the load through finishLoading.
                if (bean.code == 1 && bean.data != null && !ListUtils.isEmpty(bean.data.list)) {
                    selectedRoute = bean.data.list.get(0);
                    if (!isDemo) {
                        if(selectedRoute.designer != null){
                            if(!TextUtils.isEmpty(selectedRoute.designer.order_id)){
                                orderId = selectedRoute.designer.order_id;
                            }
                        }
                        if (!TextUtils.isEmpty(selectedRoute.route_hash)) {
                            routeHash = selectedRoute.route_hash;
                        }
                        // Without a routeHash no request is sent, so loading finishes here.
                        if (!TextUtils.isEmpty(routeHash)) {
                            requestRouteUpdate(routeHash);
                        } else {
                            finishLoading();
                        }
                    } else {
                        finishLoading();
                    }
                } else {
                    finishLoading();
                }
            }

            @Override
            public void onError(int errorNo, String errString) {
                finishLoading();
            }
        });
        // The same request object is sent again on pull-down refresh, so its callback handles both
        // the first load and reloads.
        scheduleRequest.request(ServerConfig.urlWithSuffix("tripapi/daliysByRoute?route_id=" + routeId));
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }


    @Override
    protected void onDataReady() {
        // Assumes the host is a ScheduleActivity. In demo mode the download and map icons are
        // hidden and downloadIcon stays null.
        navigationBar = ((ScheduleActivity) getActivity()).navigationBar;
        if (isDemo) {
            navigationBar.hideDownloadIcon();
            navigationBar.hideRightIcon3();
        } else {
            navigationBar.showDownloadIcon();
            navigationBar.setRightIcon3ResAndEvent(R.drawable.nav_map_grey_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(routeId)) {
                        WebRouteActivity.enter(getActivity(), routeId,viewPager.getCurrentItem(), WebMapEnterForm.ROUTE);
                    }
                }
            });
            downloadIcon = navigationBar.getDownloadIcon();
        }

        navigationBar.setWhiteBackground(CommonNavigationBar.DOWNLOAD_STATUS.DOWNLOAD_STATUS_NORMAL);
        // Incremented before the conversion starts, so every finishLoading after this first run
        // sends STATE_DATA_LOADED.
        loadCount++;

        // Converts the selected route off the UI thread. onPostExecute builds or refreshes the
        // pager only if the fragment is still attached (getActivity non-null).
        convertTask = new AsyncTask<SchduleRouteList, Void, ScheduleDaliysConvertBean>() {
            @Override
            protected ScheduleDaliysConvertBean doInBackground(SchduleRouteList... objs) {
                return ScheduleDataConverter.convert(objs[0]);
            }

            @Override
            protected void onPostExecute(ScheduleDaliysConvertBean dataSource) {
                if (dataSource != null && getActivity() != null) {
                    convertedSchedule = dataSource;
                    if (dataSource.data != null) {
                        // Pager height is the screen height minus the status bar and 95dp; e.g. a
                        // 1920px screen with a 75px status bar at density 3 (95dp = 285px) gives
                        // 1560px.
                        int pageHeight = AndroidPlatformUtil.getDeviceScreenHeight(getActivity()) - AndroidPlatformUtil.getStatusBarHeight(getActivity()) - AndroidPlatformUtil.dpToPx(95.0F);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, pageHeight);
                        viewPager.setLayoutParams(params);
                        // The adapter is created once; later conversions call
                        // notifyDataSetChanged, which forces every page to be rebuilt (see
                        // DayPagerAdapter).
                        if (dayAdapter == null) {
                            dayAdapter = new DayPagerAdapter();
                            viewPager.setAdapter(dayAdapter);
                        } else {
                            dayAdapter.notifyDataSetChanged();
                        }
                        // An offscreen limit equal to the day count keeps every day page alive
                        // once created, instead of destroying distant pages.
                        viewPager.setOffscreenPageLimit(dataSource.data.size());
                        // Each tab is a sixth of the screen width, e.g. 180px on a 1080px screen.
                        tabIndicator.setItemWidth(screenWidth / 6);
                        tabIndicator.setViewPager(viewPager);

                        // Opens on ScheduleDataConverter.currentDayIndex when departure is near or
                        // already past, otherwise on the first day.
                        tabIndicator.setCurrentItem(isNearDeparture() ? ScheduleDataConverter.currentDayIndex : 0);
                        tabIndicator.setOnItemClickListener(new TabPageIndicatorEx.OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                MobclickAgent.onEvent(getActivity(), "scheduleDateClick");
                            }
                        });
                        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrollStateChanged(int arg0) {
                            }

                            @Override
                            public void onPageScrolled(int arg0, float arg1, int arg2) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                            }
                        });
                    }
                }
            }
        };
        // selectedRoute must already be set by the schedule response; the task reads it as
        // objs[0].
        convertTask.execute(selectedRoute);

        // Runs right after the conversion is launched, without waiting for it; routeHash, orderId
        // and updateTime come from the earlier responses.
        startRouteDownload();

    }

    /**
     * True when the first day's date and time lie at most 21600000 ms (six hours) ahead. This
     * includes departures already past, because the difference is then negative. Demo routes,
     * parse failures and a missing first day all return false.
     */
    public boolean isNearDeparture() {
        if (isDemo) {
            return false;
        }
        // The first day's daliy_date and daliy_time are joined with a dot to match this pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.HH:mm");
        try {
            Date departureTime = format.parse(selectedRoute.daliys.get(0).daliy_date + "." + selectedRoute.daliys.get(0).daliy_time);
            long diff = departureTime.getTime() - new Date().getTime();
            if (diff <= 21600000) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);//反注册EventBus
        super.onDestroy();
    }

    /**
     * With both route_hash and order_id, the server update time is fetched first and passed to the
     * downloader with refresh true. Otherwise the downloader rechecks with no ids and the cached
     * updateTime, and its refresh icon is turned off. Nothing happens before routeDownloader
     * exists.
     */
    public void onEvent(EventBusModel.RefreshRouteDownloadIcon message) {
        if(message != null && routeDownloader != null){
            if (!TextUtils.isEmpty(message.route_hash) && !TextUtils.isEmpty(message.order_id)){
                checkRouteUpdate(message.route_hash, message.order_id, true);
            }else{
                routeDownloader.CheckUpdate(true, null, null,updateTime);
                routeDownloader.setRefreshIcon(false);
                LogUtil.i("out", "日程 routeHash 或者 order_id 为 null");
            }
        }else{
            LogUtil.i("out", "日程没有刷新");
        }
    }

    private final String completeToast = "路线已完成下载！";
    private final String unusedToast = "无网络连接！";

    /**
     * Download states compared with download_state in progressHandler; the case labels need these
     * to stay compile-time constants.
     */
    private final int stateReset = -1, stateStart = 0, stateProgress = 1, stateComplete = 2;

    /**
     * Greys the icon and resets the downloader without changing its icon; expects downloadIcon and
     * routeDownloader to have been created by onDataReady.
     */
    public void onEvent(EventBusModel.ResetRouteDwonload message) {
        downloadIcon.setParams(R.drawable.gray_route_download_icon, Color.parseColor("#787878"), Color.parseColor("#787878"));
        routeDownloader.ResetRouteDownloadNotIcon();
    }

    /**
     * Packs progress into arg1, state into arg2 and the route hash into obj, then hands the
     * message to progressHandler so the icon is updated on that handler's thread rather than on
     * the event's posting thread.
     */
    public void onEvent(EventBusModel.RouteDownloadProgress message) {
        Message msg = Message.obtain();
        msg.arg1 = message.progress;
        msg.arg2 = message.download_state;
        msg.obj = message.route_hash;
        progressHandler.sendMessage(msg);
    }

    /**
     * Limits the start toast to one per download; a progress or reset message clears it.
     */
    private boolean downloadStarted = false;

    /**
     * Created with the fragment, so its messages run on the looper of the thread that built the
     * fragment. A message is ignored when there is no download icon (demo mode), no routeHash, or
     * when it belongs to a different route.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (downloadIcon != null) {
                if (TextUtils.isEmpty(routeHash)) {
                    return;
                }
                if (!routeHash.equals(msg.obj)) {
                    return;
                }
                switch (msg.arg2) {
                    case stateStart:
                        if (!downloadStarted) {
                            ToastUtil.show(getActivity(), "路线已经开始下载");
                            downloadStarted = true;
                            if (routeDownloader != null) {
                                routeDownloader.setDwonloadIsDown(false,false);
                            }
                        }
                        break;
                    case stateProgress:
                        downloadStarted = false;
                        downloadIcon.setProgress(msg.arg1);
                        // Each progress message switches to the clicked icon, redraws it with the
                        // new percentage and marks the download as unfinished.
                        downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#DFDFDF"), getResources().getColor(R.color.z1));
                        downloadIcon.postInvalidate();
                        if (routeDownloader != null) {
                            routeDownloader.setDwonloadIsDown(false,false);
                        }
                        break;
                    // Completion shows a toast and the finished icon, and sets both
                    // setDwonloadIsDown flags to true.
                    case stateComplete:
                        ToastUtil.show(getActivity(), completeToast);
                        downloadIcon.setParams(R.drawable.gray_complish_icon, Color.parseColor("#787878"), Color.parseColor("#787878"));
                        if (routeDownloader != null) {
                            routeDownloader.setDwonloadIsDown(true,true);
                        }
                        break;
                    case stateReset:
                        downloadStarted = false;
                        break;
                    default:
                        break;
                }
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Supplies one ScheduleCard page and one tab view per converted day, all read from
     * convertedSchedule.
     */
    class DayPagerAdapter extends PagerAdapterEx {

        /**
         * Number of upcoming getItemPosition calls that must report POSITION_NONE after a data
         * change.
         */
        private int pendingNotifyCount = 0;

        /**
         * ViewPager keeps its existing pages unless told otherwise, so returning POSITION_NONE for
         * the next getCount() calls makes it destroy and rebuild each one. E.g. with 5 days, the
         * first 5 calls after notifyDataSetChanged return POSITION_NONE, and after that the
         * default applies.
         */
        @Override
        public int getItemPosition(Object object) {
            if (pendingNotifyCount > 0) {
                pendingNotifyCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return convertedSchedule.data.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Arms the counter before the base notification, because the base call is what triggers
         * the getItemPosition checks.
         */
        @Override
        public void notifyDataSetChanged() {
            pendingNotifyCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * The top line shows the week label, falling back to the month when the week is empty; the
         * bottom line shows the day.
         */
        @Override
        public View getTabView(int position) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_schedule_indicator, null);

            if (!TextUtils.isEmpty(convertedSchedule.calendar.get(position).week)) {
                ((TextView) view.findViewById(R.id.weekday_text)).setText(convertedSchedule.calendar.get(position).week);
            } else {
                ((TextView) view.findViewById(R.id.weekday_text)).setText(convertedSchedule.calendar.get(position).month);
            }
            ((TextView) view.findViewById(R.id.date_text)).setText(convertedSchedule.calendar.get(position).day);
            return view;
        }

        /**
         * Each page is a new ScheduleCard given its day's data, its position and the day count.
         * Its view is added to the container and also returned as the page key checked by
         * isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup arg0, final int position) {

            final ScheduleCard card = new ScheduleCard(getActivity(), viewPager, convertedSchedule.data.get(position), position, convertedSchedule.data.size());
            pageListViews.put(position, (PullToRefreshListView) card.mView);
            card.pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Remembers which page asked for the reload, then resends the schedule request
                    // for the same route.
                    pendingRefreshPage = position;
                    scheduleRequest.request(ServerConfig.urlWithSuffix("tripapi/daliysByRoute?route_id=" + routeId));
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pulling up moves to the next day's tab and ends the refresh at once, since
                    // no data is loaded.
                    tabIndicator.setCurrentItem(viewPager.getCurrentItem() + 1);
                    card.pullToRefreshListView.onRefreshComplete();
                }

            });

            arg0.addView(card.mView);
            return card.mView;
        }

    }

}
