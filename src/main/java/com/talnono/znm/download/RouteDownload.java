/*
 * Keeps one route's download button (a RouteDownLoadView) in step with the download state stored
 * in ZnmApplication.dbManager, and starts RouteDownloadService when a download should run. Both
 * constructors call initVariables, registerListener and CheckUpdate. CheckUpdate attaches this
 * object as the click listener, reloads state through setRouteProgress and getDownloadProgress,
 * repaints the icon and, unless asked only to refresh, runs AutomaticRouteDownload. The fields
 * downloadBean, QueueRouteHash and automatically_download are a snapshot of the database that each
 * reload replaces. The two start flags act as gates that clicks and continue calls check before
 * starting the service. AutomaticRouteDownload and StartDownloadService read downloadBean without
 * a null check, so a reload must run before them, and the constructors make sure one does.
 */
package com.talnono.znm.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zenderix.fdtlib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.dialog.PublicDialog;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.OtherImageLoader;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.RouteDownLoadView;

import java.util.List;

/**
 * 路线下载
 */
public class RouteDownload implements View.OnClickListener{
    /**
     * 路线当前所处的下载状态
     */
    private CommonNavigationBar.DOWNLOAD_STATUS downloadStatus = CommonNavigationBar.DOWNLOAD_STATUS.DOWNLOAD_STATUS_NORMAL;
    /**
     * Time of the last accepted click on the icon, which onClick uses to ignore taps that come
     * within 500 ms; 0 means no click has been accepted yet.
     */
    private long lastBackPressedTime;
    /**
     * Snapshot of the route's row returned by getDownloadState; its download_start,
     * download_finish, download_progress, download_sum_size and sql_last_update_time fields drive
     * every branch below.
     */
    private RouteDownloadBean downloadBean;
    private final String ROUTE_FINISH = "路线已完成下载！";
    private final String NOT_NET = "无网络连接！";
    /**
     * 下载队列路线Hash值
     */
    private String QueueRouteHash = "";
    /**
     * Integer parsed from the last entry of the queue list; above zero makes
     * AutomaticRouteDownload start the service itself, while zero or less leaves the start to a
     * click.
     */
    private int automatically_download;
    /**
     * Point progress read from the database and passed to the service as the
     * "poi_download_progess" extra.
     */
    private int poi_download_progress=0;
    /**
     * Update time given by the caller; AutomaticRouteDownload compares it with the stored
     * sql_last_update_time to detect a changed route.
     */
    private String servicer_update_time="";
    private boolean isClicked;
    private Context mContext;
    private RouteDownLoadView downloadIcon;
    private String route_hash;
    private String mOrder_id;
    // 是否要开始下载（用于控制多次点击）
    private boolean isStartWifiDownLoad = true;
    /**
     * The two gates are closed together whenever a start is issued or ruled out, and opened
     * together by both reset methods or setDwonloadIsDown; onClick checks the phone gate on
     * network type 1 and the wifi gate on type 2.
     */
    private boolean isStartPhoneDownLoad = true;
    //判断是不是路线详情页面
    private boolean isRouteDetailDownload=false;
    /**
     * In detail mode a top placement paints with -1 colour arguments, while a bottom placement
     * uses the gray colours.
     */
    private boolean isRouteDetailDownloadTop=true;//判断路线详情在底部或是头部

    /**
     * Stores the arguments and runs a full check at once, so the icon is repainted, the database
     * is queried and the service may be started before the constructor returns.
     */
    public RouteDownload(Context context, RouteDownLoadView download_icon, String routeHash, String order_id ,String mUpdate_time,boolean isRouteDetail) {
        mContext = context;
        downloadIcon = download_icon;
        route_hash = routeHash;
        servicer_update_time=mUpdate_time;
        this.isRouteDetailDownload=isRouteDetail;
        mOrder_id=order_id;
        initVariables();
        LogUtil.i(TAG," 构造方法 ");
    }

    /**
     * Same as the first constructor, but also sets the detail icon placement, which
     * setRouteProgress reads during that first check.
     */
    public RouteDownload(Context context, RouteDownLoadView download_icon, String routeHash, String order_id ,String mUpdate_time,boolean isRouteDetail,boolean isRouteDetailed) {
        mContext = context;
        downloadIcon = download_icon;
        route_hash = routeHash;
        servicer_update_time=mUpdate_time;
        this.isRouteDetailDownload=isRouteDetail;
        this.isRouteDetailDownloadTop=isRouteDetailed;
        mOrder_id=order_id;
        initVariables();
        LogUtil.i(TAG," 构造方法 ");
    }

    /**
     * Read only by initVariables; it is still false while the constructors run, so the first check
     * may always auto-download, and setRefreshIcon only affects later initVariables calls.
     */
    private boolean isRefreshIcon=false;

    /**
     * 初始化变量
     */
    public void initVariables() {
        LogUtil.i(TAG," initVariables ");
        // Passes the stored refresh flag, so true here limits the check to repainting the icon.
        registerListener(isRefreshIcon);
    }

    public void registerListener(boolean refreshIcon) {
        LogUtil.i(TAG," 检查路线是否要更新 ");
        // Passes the stored hash, order id and time back to CheckUpdate, which only overwrites
        // fields with non-empty values, so this rechecks the current route.
        CheckUpdate(refreshIcon,route_hash,mOrder_id,servicer_update_time);
    }

    /**
     * 重置路线
     */
    public void ResetRouteDownload() {
        LogUtil.i(TAG,"重置路线!");
        // Does nothing when no state has been loaded. Clears isRouteDetailDownload, so the icon
        // uses the non-detail styles until SetRouteDetailTop is called again.
        if(downloadBean!=null){
            if(downloadBean!=null){downloadBean.resetData();}
            isRouteDetailDownload=false;
                isStartWifiDownLoad = true;
                isStartPhoneDownLoad = true;
            poi_download_progress=0;
                QueueRouteHash = "";
                automatically_download = 0;
            downloadIcon.setParams(R.drawable.gray_route_download_icon, Color.parseColor("#787878"), Color.parseColor("#787878"));
        }
    }

    /**
     * 不设置图标的路线重置
     */
    public void ResetRouteDownloadNotIcon(){
        // Same reset as ResetRouteDownload, but leaves the icon as it is for callers that repaint
        // it themselves.
        LogUtil.i(TAG,"重置路线!");
        if(downloadBean!=null){
            if(downloadBean!=null){downloadBean.resetData();}
            isRouteDetailDownload=false;
            isStartWifiDownLoad = true;
            isStartPhoneDownLoad = true;
            poi_download_progress=0;
            QueueRouteHash = "";
            automatically_download = 0;
        }
    }
    /**
     * 检查当前路线是否需要更新
     * @param isRefresh 为true时只刷新图标，不自动下载
     */
    public void CheckUpdate(boolean isRefresh,String routeHash, String order_id,String mUpdate_time) {
        // setOnClickListener replaces any earlier listener, so calling this method more than once
        // does not stack handlers.
        downloadIcon.setOnClickListener(this);// 设置点击事件
        // Empty or null arguments keep the stored value, so callers can pass them to recheck the
        // current route.
        if (!TextUtils.isEmpty(routeHash)) {
            route_hash = routeHash;
        }
        if (!TextUtils.isEmpty(order_id))
            mOrder_id = order_id;
        if(!TextUtils.isEmpty(mUpdate_time)){
            servicer_update_time = mUpdate_time; }
        if (OtherImageLoader.getInstance() != null) {
            OtherImageLoader.getInstance().resume();
        }
        // Must run before AutomaticRouteDownload, because it loads downloadBean and the queue
        // fields that method reads.
        setRouteProgress();
        if (!isRefresh) {
            AutomaticRouteDownload();
        }
    }

    /**
     * 自动检查路线是否下载,控制
     */
    public void AutomaticRouteDownload() {
        LogUtil.i(TAG,"AutomaticRouteDownload()\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d2    download_start==" + downloadBean.download_start + " 下载队列==" + QueueRouteHash);
        LogUtil.i(TAG,"服务路线时间:" + servicer_update_time + "   数据库路线时间:" + downloadBean.sql_last_update_time);
        // The route counts as changed only when both times are non-empty, they differ and no
        // download has started. For example, a server time that differs from the stored one with
        // download_start 0 deletes the route, its queue entry, its points and its point progress,
        // reloads the now-empty state and falls through to start the service.
        boolean bothTimesSet = !TextUtils.isEmpty(servicer_update_time) && !TextUtils.isEmpty(downloadBean.sql_last_update_time);
        if (bothTimesSet && !downloadBean.sql_last_update_time.equals(servicer_update_time) && !(downloadBean.download_start > 0)) {
            LogUtil.i(TAG,"路线发生改变重新下载～");
            ToastUtil.show(mContext, "路线有更新！稍后将为你自动更新");
            ZnmApplication.dbManager.DeleteDownloadRoute(route_hash);
            ZnmApplication.dbManager.DeleteRouteDownloadQueue(route_hash);
            ZnmApplication.dbManager.DeletePoint(route_hash);
            ZnmApplication.dbManager.DeletePointProgess(route_hash);
            QueueRouteHash = "";
            automatically_download = 0;
            getDownloadProgress();
        } else {
            // A started, unfinished download that is queued and has no automatic flag shows the
            // pressed icon and closes both gates without restarting the service.
            if (downloadBean.download_start > 0 && !TextUtils.isEmpty(QueueRouteHash) && downloadBean.download_finish <= 0 && automatically_download <= 0) {
                LogUtil.i(TAG,"路线正在下载中");
                if (!isRouteDetailDownload) {
                    downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#DFDFDF"), mContext.getResources().getColor(R.color.z1));
                } else {
                    downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#e0e0e0"), 0);
                }
                isStartWifiDownLoad = false;
                isStartPhoneDownLoad = false;
                return;
            }else{
                LogUtil.i(TAG,"全自动下载====="+automatically_download);
                // Finished routes return early with the gates closed, so clicks only show the
                // finished toast.
                if (downloadBean.download_finish > 0){
                    LogUtil.i(TAG,"下载已经完成无需下载！");
                    isStartWifiDownLoad = false;
                    isStartPhoneDownLoad = false;
                    return;
                }else if(automatically_download <= 0){
                    LogUtil.i(TAG,"路线未开始下载队列===" + QueueRouteHash);
                    // With no automatic flag the service is never started here; the gates only
                    // decide whether a later click may start it, and they close when this route is
                    // already the queue head.
                    if (!TextUtils.isEmpty(QueueRouteHash) && !TextUtils.isEmpty(route_hash) && QueueRouteHash.equals(route_hash)) {
                        LogUtil.i(TAG,"无法下载！");
                        if (!isRouteDetailDownload) {
                            downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#787878"), Color.parseColor("#787878"));
                        } else {
                            downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#e0e0e0"), 0);
                        }
                        isStartWifiDownLoad = false;
                        isStartPhoneDownLoad = false;
                    } else {
                        LogUtil.i(TAG,"可以下载!");
                        isStartWifiDownLoad = true;
                        isStartPhoneDownLoad = true;
                    }
                    return;
                }else if(automatically_download > 0){
                    isStartWifiDownLoad = false;
                    isStartPhoneDownLoad = false;
                    if (!isRouteDetailDownload) {
                        downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#787878"), Color.parseColor("#787878"));
                    } else{
                        downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#e0e0e0"), 0);
                    }
                }
            }
        }
        // Reached only from the changed-route branch and the automatic branch; every other branch
        // returns first.
        StartDownloadService();
    }

    /**
     * Clears the cached fields first, so a route with no queue entry ends with an empty
     * QueueRouteHash and a zero flag.
     */
    public void getDownloadProgress() {
        QueueRouteHash = "";
        automatically_download = 0;
        poi_download_progress = 0;
        if (downloadBean != null) {
            downloadBean.resetData();
        } else
            downloadBean = new RouteDownloadBean();
        // The object returned here becomes downloadBean; code below and in the other methods reads
        // its fields without null checks.
        downloadBean = ZnmApplication.dbManager.getDownloadState(route_hash);
        poi_download_progress=ZnmApplication.dbManager.getPointProgress(route_hash);
        LogUtil.i(TAG,"route_hash==" + route_hash);
        List<String> QueueList = ZnmApplication.dbManager.getRouteDownloadQueue(route_hash);
        // The first entry is taken as the queued route hash and the last as the integer flag; for
        // example, a list ("abc", "1") gives QueueRouteHash abc and automatically_download 1. The
        // last entry must be a decimal integer string, or parseInt throws NumberFormatException.
        if (QueueList.size()>0) {
            LogUtil.i(TAG,"QueueRouteHash===" + QueueRouteHash);
            QueueRouteHash =QueueList.get(0);
            automatically_download = Integer.parseInt(QueueList.get(QueueList.size()-1));
        }
    }

    /**
     * Lets the owner switch between detail and non-detail icon styles after construction; the
     * change shows on the next repaint.
     */
    public void SetRouteDetailTop(boolean isTop, boolean isDetail) {
        isRouteDetailDownloadTop = isTop;
        isRouteDetailDownload = isDetail;
    }

    /**
     * 设置路线Icon状态
     */
    public void setRouteProgress()  {
        // Reloads the state first, then picks the icon and downloadStatus for one of three cases:
        // finished, not started (progress 0) or in progress.
        getDownloadProgress();
        if (downloadBean.download_finish > 0) {
            if (isRouteDetailDownload) {
                downloadIcon.setParams(R.drawable.route_download_finish, -1, -1);
            } else {
                downloadIcon.setParams(R.drawable.gray_complish_icon, Color.parseColor("#787878"), Color.parseColor("#787878"));
            }
            downloadStatus = CommonNavigationBar.DOWNLOAD_STATUS.DOWNLOAD_STATUS_DOWNLOAD_FINISH;
            LogUtil.i(TAG,"下载完成:" + isRouteDetailDownload);
        } else {
            if (downloadBean.download_progress == 0) {
                if (isRouteDetailDownload) {
                    // In detail mode a non-empty queue hash counts as clicked and shows the
                    // pressed icon; top placement decides between the plain and gray variants.
                    isClicked = !TextUtils.isEmpty(QueueRouteHash);
                    if (isClicked) {
                        if (!isRouteDetailDownloadTop)
                            downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#787878"), Color.parseColor("#787878"));
                        else
                            downloadIcon.setParams(R.drawable.route_download_clicked, -1, -1);
                    } else {
                        if (!isRouteDetailDownloadTop)
                            downloadIcon.setParams(R.drawable.gray_route_download_icon, Color.parseColor("#787878"), Color.parseColor("#787878"));
                        else
                            downloadIcon.setParams(R.drawable.route_download, -1, -1);
                    }
                } else {
                    // In list mode the pressed icon appears only when this route is the queue
                    // head; when another route heads the queue, the icon is left as it was.
                    if (TextUtils.isEmpty(QueueRouteHash) || TextUtils.isEmpty(route_hash)) {
                        LogUtil.i(TAG,"\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d");
                        downloadIcon.setParams(R.drawable.gray_route_download_icon, Color.parseColor("#787878"), Color.parseColor("#787878"));
                    } else {
                        if (QueueRouteHash.equals(route_hash)) {
                            downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#DFDFDF"), Color.parseColor("#787878"));
                        } else {
                            LogUtil.i(TAG,"已经加入队列但是未开始下载\uff01\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d");
                        }
                    }
                }
                LogUtil.i(TAG,"日程下载开始 routehash==" + route_hash + "____" + QueueRouteHash);
                downloadStatus = CommonNavigationBar.DOWNLOAD_STATUS.DOWNLOAD_STATUS_NORMAL;
            } else {
                LogUtil.i(TAG,"下载中:" + isRouteDetailDownload);
                // While in progress, list mode only repaints the icon and keeps the previous
                // downloadStatus, while detail mode only sets the status to downloading.
                if (!isRouteDetailDownload) {
                    downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#DFDFDF"), mContext.getResources().getColor(R.color.z1));
                } else {
                    downloadStatus = CommonNavigationBar.DOWNLOAD_STATUS.DOWNLOAD_STATUS_DOWNLOADING;
                }
            }
        }
        // The percentage is computed in float and then truncated, so 300 of 1200 gives 0.25 * 100
        // = 25 and 1 of 3 gives 33. It is skipped when either value is not positive, which also
        // avoids dividing by zero.
        if (downloadBean.download_progress > 0 && downloadBean.download_sum_size > 0) {
            int status = (int) ((float) downloadBean.download_progress / downloadBean.download_sum_size * 100);
            downloadIcon.setProgress(status);
            LogUtil.i(TAG,"设置下载进度：" + status + "-------------  " + downloadBean.download_progress);
        }
    }

    /**
     * Restarts the service only when this route is the queue head, has started and both gates are
     * open. The gates close first, so repeated calls do not start it again until they are
     * reopened.
     */
    public void RouteContinueDownload() {
        LogUtil.i(TAG,"wifi续下自动下载!------");
        setRouteProgress();
        if (!TextUtils.isEmpty(QueueRouteHash) && !TextUtils.isEmpty(route_hash) && QueueRouteHash.equals(route_hash)) {
            if (downloadBean.download_start>0&&isStartWifiDownLoad && isStartPhoneDownLoad) {
                isStartWifiDownLoad = false;
                isStartPhoneDownLoad = false;
                LogUtil.i(TAG,"wifi续下自动下载开始!------");
                StartDownloadService();
            }
        }
    }

    /**
     * The service gets the progress counters, hash, update time and order id from the last reload,
     * so callers should reload state before calling this.
     */
    public void StartDownloadService() {
        Intent updateIntent = new Intent(mContext, RouteDownloadService.class);
        updateIntent.putExtra("download_prs", downloadBean.download_progress);
        updateIntent.putExtra("poi_download_progess", poi_download_progress);
        updateIntent.putExtra("route_hash", route_hash);
        updateIntent.putExtra("update_time", servicer_update_time);
        updateIntent.putExtra("order_id", mOrder_id);
        mContext.startService(updateIntent);
    }

    /**
     * Set by setRouteProgress; starts as the normal status.
     */
    public CommonNavigationBar.DOWNLOAD_STATUS getDownloadStatus() {
        return downloadStatus;
    }

    private final String TAG="out";

    @Override
    public void onClick(View view) {
        // Ignored clicks do not update the stamp, so the window counts from the last accepted
        // click; for example, a click accepted at 1000 ms makes one at 1300 ms ignored and one at
        // 1600 ms accepted.
        long mills = System.currentTimeMillis();
        if (lastBackPressedTime != 0 && (mills - lastBackPressedTime) < 500) {
            LogUtil.i(TAG,"规定时间内无法点击");
            return;
        }
        lastBackPressedTime = mills;
        switch (view.getId()) {
            case R.id.download_icon:
                if (isRouteDetailDownload)
                    MobclickAgent.onEvent(mContext, "RouteDetailDownload");
                else
                    MobclickAgent.onEvent(mContext, "scheduleDownLoad");
                // Reloads the state on every click, so the finish check and the toast choice use
                // current database values; the reload leaves the gates as they are.
                getDownloadProgress();
                // Type 1 asks before using mobile data, type 2 starts at once, and any other value
                // shows the no-network toast.
                switch (NetWorkUtils.getNetworkType(mContext)) {
                    case 1:// 非WIFI环境，先询问是否使用流量下载
                        if (downloadBean.download_finish > 0) {
                            ToastUtil.show(mContext, ROUTE_FINISH);
                        } else {
                            if (isStartPhoneDownLoad) {
                                PublicDialog dialog = new PublicDialog(mContext, "提示", "非WIFI环境，使用流量进行下载？",
                                        "取消", "确认");
                                dialog.show();
                                dialog.setDialoglistener(new PublicDialog.DialogClickListener() {
                                    @Override
                                    public void Dialog_finish() {
                                        // Only the confirm button starts the download; cancelling
                                        // leaves the gates open, so a later click asks again.
                                        isClicked = true;
                                        StartDownloadService();
                                        isStartWifiDownLoad = false;
                                        isStartPhoneDownLoad = false;
                                        if (isRouteDetailDownload && isRouteDetailDownloadTop) {
                                            downloadIcon.setParams(R.drawable.route_download_clicked, -1, -1);
                                        } else {
                                            downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#787878"), Color.parseColor("#787878"));
                                        }
                                    }

                                    @Override
                                    public void Dialog_Cancle() {
                                        LogUtil.i(TAG,"点击了取消");
                                    }
                                });
                            } else {
                                // With the gate closed, a positive progress and size means the
                                // download is running; anything else is reported as queued.
                                if (downloadBean.download_progress > 0 && downloadBean.download_sum_size > 0) {
                                    ToastUtil.show(mContext, "路线正在下载，无需重复下载");
                                } else
                                    ToastUtil.show(ZnmApplication.m(), "路线下载排队中，请稍等...");
                            }
                        }
                        break;
                    case 2:
                        if (downloadBean.download_finish > 0) {
                            ToastUtil.show(mContext, ROUTE_FINISH);
                        } else {
                            if (isStartWifiDownLoad) {
                                LogUtil.i(TAG,"开始下载\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d" + downloadBean.download_progress);
                                isClicked = true;
                                StartDownloadService();
                                isStartWifiDownLoad = false;
                                isStartPhoneDownLoad = false;
                                if (isRouteDetailDownload && isRouteDetailDownloadTop) {
                                    downloadIcon.setParams(R.drawable.route_download_clicked, -1, -1);
                                } else {
                                    downloadIcon.setParams(R.drawable.route_download_clicked, Color.parseColor("#787878"), Color.parseColor("#787878"));
                                }
                            } else {
                                if (downloadBean.download_progress > 0 && downloadBean.download_sum_size > 0)
                                    ToastUtil.show(mContext, "路线正在下载，无需重复下载");
                                else {
                                    LogUtil.i(TAG,"路线下载排队中，请稍等..." + downloadBean.download_progress + "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014-" + downloadBean.download_sum_size);
                                    ToastUtil.show(ZnmApplication.m(), "路线下载排队中，请稍等...");
                                }
                            }
                        }
                        break;
                    default:
                        ToastUtil.show(mContext, NOT_NET);
                        break;
                }
        }
    }

    /**
     * Stored for the next initVariables call, which passes it on as the refresh-only flag.
     */
    public void setRefreshIcon(boolean isRefresh) {
        isRefreshIcon = isRefresh;
    }

    /**
     * Sets both gates directly and overrides what the last check decided, until the next check,
     * click or reset changes them.
     */
    public void setDwonloadIsDown(boolean isWifiDown, boolean isPhoneDown) {
        isStartWifiDownLoad = isWifiDown;
        isStartPhoneDownLoad = isPhoneDown;
    }
}
