/*
 * Manages the offline download of one trip, keyed by its route_hash, against the local database
 * tables for download state, download queue and POI progress. Construction reads that state, tells
 * the listener whether the trip is finished or already downloading, and then runs CheckUpdate,
 * which uses the server update time and the trip start date to set isStartDownLoad. A start click
 * refreshes the state, answers finished or in-progress cases through the listener, and otherwise
 * goes through checkDownloadDialog to StartDownloadService, which hands a DownloadRouteInfo to
 * ServiceManager. getDownloadProgress refills the shared fields downloadBean, QueueRouteHash,
 * automatically_download and poi_download_progress before each decision.
 */
package com.talnono.znm.download;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.dialog.PublicDialog;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.OtherImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 行程离线下载-逻辑管理类
 */
public class NewRouteDownload {
    /**
     * Set by getDownloadProgress to the number parsed from the last entry of the queue list, and
     * reset to 0 there and after a trip-update delete.
     */
    private int automatically_download;//自动下载标识
    /**
     * Holds the first entry of the queue list read for this route, or "" when the list is empty;
     * it is never left null, so the equals calls on it below do not need a null check.
     */
    private String QueueRouteHash; // 队列中正在下载的 Route_hash数据
    private RouteDownloadBean downloadBean;//下载行程信息封装类
    /**
     * Passed to the service as the POI resume position; it is refreshed from the POI progress
     * table on every getDownloadProgress call.
     */
    private int poi_download_progress = 0;//poi下载进度

    private final String TAG = "out";
    private String route_hash;// 需要下载的行程的route_hash数据
    private String mOrder_id;// 需要下载的行程的订单id数据
    private String servicer_update_time;// 服务器的行程最后更新时间
    private String mStartTime;// 行程开始日期(用于判断是否在出行前三天内)
    private int netType;//网络状态
    private Context mContext;
    /**
     * Guards against repeated start clicks: StartDownloadRoute clears it once it opens the dialog
     * or starts the service, the dialog cancel button sets it back, and CheckUpdate and
     * CancelDownloadRoute reset it.
     */
    public boolean isStartDownLoad = true;// 是否可以点击【开始下载】；true可以，false是不可以

    /*下载状态：-1未工作，1开始下载，2下载中，3下载完成，4下载错误*/
    private final int DOWN_LOAD_NOT_WORK = -1;
    private final int DOWN_LOAD_START = 1;
    private final int DOWN_LOAD_ING = 2;
    private final int DOWN_LOAD_FINISH = 3;
    private final int DOWN_LOAD_ERROR = 4;
    /**
     * May be null, but only initVariables checks it; every other method calls it directly.
     */
    public DownloadListener mDownloadListener; // 监听下载状态

    /**
     * 行程下载 状态监听接口
     */
    public interface DownloadListener {
        /**
         * mProgress is a percentage from 0 to 100, computed as download_progress divided by
         * download_sum_size times 100.
         */
        public void Downloading(int mProgress, String route_Hash);//正在下载中--刷新进度消息

        public void DownloadFinish();//下载完成

        public void DownLoadCanCel(RouteDownloadStateBean mBean);//取消下载

        public void DownloadRefresh();//行程更新，刷新行程
    }
/* ----------------------------------------------------  构造初始化 开始 ------------------------------------------*/

    public NewRouteDownload(Context mContext, String route_hash, String _id, String startDate, String last_update_time, DownloadListener mDownloadListener) {
        this.mContext = mContext;
        this.route_hash = route_hash;
        this.mOrder_id = _id;
        this.servicer_update_time = last_update_time;
        this.mStartTime = startDate;
        this.mDownloadListener = mDownloadListener;
        // Must run after the fields above are set, because it reads route_hash, mStartTime and the
        // listener.
        initVariables();
        LogUtil.i(TAG, " 构造方法 ");
    }

    /**
     * 初始化变量
     */
    public void initVariables() {
        LogUtil.i(TAG, " initVariables ----" + isWorked());
        // Cached here and read later by checkDownloadDialog, so a network change after
        // construction only takes effect when initVariables runs again.
        netType = NetWorkUtils.getNetworkType(mContext);
        getDownloadProgress();// 查询当前的下载状态及队列
        if (downloadBean != null) {
            // Float division, so partial progress is not rounded to 0 before scaling: 250 of 1000
            // gives 0.25, then 25.
            int progress = (int) (((float) downloadBean.download_progress / (float) downloadBean.download_sum_size) * 100);
            RouteDownloadStateBean mBean = new RouteDownloadStateBean();
            mBean.RouteHash = downloadBean.route_hash;
            mBean.DownloadProgress = downloadBean.download_progress;
            mBean.Percent = progress;
            // Without braces this if covers the whole if/else chain below; in this first block,
            // Downloading fires when any route heads the queue and this route has started.
            if (mDownloadListener != null)
                if (downloadBean.download_finish > 0) {
                    mDownloadListener.DownloadFinish();
                } else if (!TextUtils.isEmpty(QueueRouteHash) && downloadBean.download_start > 0)//正在下载中
                {
                    mDownloadListener.Downloading(progress, downloadBean.route_hash);
                }
        }
        // This second block also sets isStartDownLoad, and it reports downloading only when the
        // queue head is this route, so a finished trip gets DownloadFinish from both blocks.
        if (null != mDownloadListener && null != downloadBean) {
            if (downloadBean.download_finish > 0) {
                isStartDownLoad = false;
                mDownloadListener.DownloadFinish();
            } else if (!TextUtils.isEmpty(QueueRouteHash) && QueueRouteHash.equals(route_hash))//相等正在下载中
            {
                LogUtil.i(LogUtil.out, " ----已经在下载了你来晚了；");
                int progress = (int) (((float) downloadBean.download_progress / (float) downloadBean.download_sum_size) * 100);
                mDownloadListener.Downloading(progress, downloadBean.route_hash);
            }
        }
        // Passing the current fields back in leaves them unchanged, because CheckUpdate overwrites
        // a field only with a non-empty argument.
        CheckUpdate(route_hash, mOrder_id, servicer_update_time);
    }

    /**
     * 手动检查服务器版本
     */
    public void CheckUpdate(String route_hash, String mOrder_id, String servicer_update_time) {
        // Empty or null arguments keep the stored values, so callers can update just one of the
        // three.
        if (!TextUtils.isEmpty(route_hash)) {
            this.route_hash = route_hash;
        }
        if (!TextUtils.isEmpty(mOrder_id)) {
            this.mOrder_id = mOrder_id;
        }
        if (!TextUtils.isEmpty(servicer_update_time)) {
            this.servicer_update_time = servicer_update_time;
        }
        // Start dates written as yyyy.MM.dd are turned into yyyy-MM-dd, the same pattern as
        // now_date, before the day count is taken.
        if (mStartTime.contains(".")) {
            mStartTime = mStartTime.replace(".", "-");
        }
        String now_date = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd");
        // Counts from today to the start date; the three-day branch below only accepts 1, 2 or 3,
        // so a trip starting today (0) or already past goes to the final else.
        int dayCount = DateTimeUtils.getDayCount(now_date, mStartTime);//距出行的天数
        if (downloadBean != null) {
            // With no local download row, none of the branches run and isStartDownLoad keeps its
            // current value.
            LogUtil.i(LogUtil.out, "   下载数据:" + downloadBean.toString());
            //行程更新
            if (!TextUtils.isEmpty(this.servicer_update_time) && !TextUtils.isEmpty(downloadBean.sql_last_update_time) && !downloadBean.sql_last_update_time.equals(this.servicer_update_time) && downloadBean.download_start <= 0) {
                //下载后行程是否修改（服务器时间与本地时间）是-重新下载（删除后--重新插入数据库）
                LogUtil.i(LogUtil.out, " ----服务器时间:" + this.servicer_update_time + "     数据库时间:" + downloadBean.sql_last_update_time);
                // The trip-update check runs first and wins over the three-day rule; it needs both
                // times present and different, and download_start <= 0 so an active download is
                // not deleted.
                mDownloadListener.DownloadRefresh();
                // true makes checkDownloadDialog delete the local route, queue, POI and
                // POI-progress rows for this route before restarting the service.
                checkDownloadDialog(true);
            } else if (dayCount > 0 && dayCount <= 3) {
                // 出行前三天内-进行处理
                LogUtil.d("out", "  进入了三天内操作。。。。。。。。。。");
                // 检查是否已经下载完毕
                if (downloadBean.download_finish > 0) {//已经下载完毕
                    isStartDownLoad = true;
                    LogUtil.d("out", "已经下载完成。。。。。。。。。。");
                } else {
                    LogUtil.d("out", "  如果已经开始下载了--。。。。。。。。。。");
                    //未下载完成的情况下 根据下载开始进度总数进行判断
                    if (downloadBean.download_start > 0 && QueueRouteHash.equals(route_hash)) {
                        isStartDownLoad = false;
                    }
                }
            } else {
                isStartDownLoad = true;
                LogUtil.d("out", "  不是进入了三天内操作。。。。。。。。。。");
            }
        }
        LogUtil.i(LogUtil.out, "   状态---------------" + isStartDownLoad);
    }

/* --------------------  行程详情 ——   行程下载 开始  --------------------------------  */

    /**
     * 开始按钮点击事件
     */
    public void StartDownloadRoute() {
        //网络类型：0,无网络
        if (NetWorkUtils.getNetworkType(ZnmApplication.getInstance()) <= 0) {
            return;
        }
        // Refreshes the shared fields so the decisions below see the database state at click time,
        // not at construction time.
        getDownloadProgress();//从数据库更新下载状态
        if (null != downloadBean)
            LogUtil.i(LogUtil.out, " 数据；" + downloadBean.toString());
        // The finished and in-progress cases report through the listener and return before
        // isStartDownLoad is read, so they work even after the button is locked.
        if (null != downloadBean && downloadBean.download_finish > 0) {//行程下载已经完成
            mDownloadListener.DownloadFinish();
            return;
        }
        if (null != downloadBean && !TextUtils.isEmpty(QueueRouteHash) && QueueRouteHash.equals(route_hash)) {
            LogUtil.i(LogUtil.out, " 已经在下载了你来晚了；");
            // Example: 400 of 1600 units gives (400 / 1600) * 100 = 25 percent.
            int progress = (int) (((float) downloadBean.download_progress / (float) downloadBean.download_sum_size) * 100);
            mDownloadListener.Downloading(progress, downloadBean.route_hash);
            return;
        }
        if (isStartDownLoad) {//点击开始下载
            LogUtil.i(LogUtil.out, "  点击开始下载了----------------" + downloadBean);
            // false selects the plain data-usage prompt rather than the trip-update prompt; the
            // flag is cleared right after, so a second click before the user answers only logs.
            checkDownloadDialog(false);
            isStartDownLoad = false;
        } else {
            LogUtil.i(LogUtil.out, " 重复点击开始下载了----------------");
        }

    }

    /** 开启服务下载 */
    public void StartDownloadService() {
        // Resumes from the stored route progress, or 0 when there is no download row, and from the
        // POI progress held in the field.
        DownloadRouteInfo info = new DownloadRouteInfo(downloadBean != null ? downloadBean.download_progress : 0, poi_download_progress, route_hash, servicer_update_time, mOrder_id);
        // Only hands the request to ServiceManager; progress then comes from the database through
        // getDownloadBean and getDownloadProgress.
        ServiceManager.startDownloadRoute(mContext, info);
    }
/* -------------------------------------- 行程详情 ——   行程下载 结束 -------------------------------------*/

/*---------------------------------------   公共方法  开始   -------------------------------------*/

    /**
     * 下载前弹窗：非wifi时询问，wifi时直接下载
     *
     * @param flag true 行程更新dialog--表示行程发生改变的提示
     *             false 提示dialog
     */
    public void checkDownloadDialog(final boolean flag) {
        // Only network type 1 shows a dialog; its text says Wi-Fi is not connected, and every
        // other type starts the service at once.
        if (netType == 1) {
            String mTitle = "温馨提示";
            String mContent = "检测到您未连接Wi-Fi，如继续将使用流量下载";
            String mCancle = "暂不";
            String mConfirm = "继续";
            // Only the title, message and confirm text change; cancel is "暂不" in both variants.
            if (flag) {
                LogUtil.i("out", "行程发生改变重新下载～");
                mTitle = "更新行程";
                mContent = "您的行程有更新，请问是否现在更新";
                mConfirm = "更新";
            }
            final PublicDialog dialog = new PublicDialog(mContext, mTitle, mContent, mCancle, mConfirm);
            dialog.show();
            dialog.setDialoglistener(new PublicDialog.DialogClickListener() {

                @Override
                public void Dialog_Cancle() {
                    LogUtil.i("out", "点击了取消");
                    // Cancelling starts nothing, so the button is unlocked again for a later
                    // click.
                    isStartDownLoad = true;// 点击取消--保持可下载状态
                }

                @Override
                public void Dialog_finish() {
                    isStartDownLoad = false;
                    LogUtil.i("out", "点击了确认下载");
                    if (flag) {//更新行程，重新下载
                        // The four deletes clear every local table for this route, so the new
                        // download starts from zero rather than resuming old progress.
                        ZnmApplication.dbManager.DeleteDownloadRoute(route_hash);//下载行程表
                        ZnmApplication.dbManager.DeleteRouteDownloadQueue(route_hash);//下载行程队列
                        ZnmApplication.dbManager.DeletePoint(route_hash);//poi数据库--删除行程内数据
                        ZnmApplication.dbManager.DeletePointProgess(route_hash);//poi下载进度表--删除行程进度
                        QueueRouteHash = "";
                        automatically_download = 0;
                        // Re-reading after the deletes makes StartDownloadService pass 0 progress,
                        // because downloadBean is then null or holds the fresh row.
                        getDownloadProgress();
                    }
                    StartDownloadService();
                    dialog.hide();
                }
            });
        } else //wifi 状态直接进行下载
        {
            // Same reset as the dialog path, done without asking because Wi-Fi was not reported as
            // type 1.
            if (flag) {//行程更新
                LogUtil.i("out", "行程发生改变---自动重新下载");
                ZnmApplication.dbManager.DeleteDownloadRoute(route_hash);
                ZnmApplication.dbManager.DeleteRouteDownloadQueue(route_hash);
                ZnmApplication.dbManager.DeletePoint(route_hash);//点数据库
                ZnmApplication.dbManager.DeletePointProgess(route_hash);
                QueueRouteHash = "";
                automatically_download = 0;
                getDownloadProgress();
            }
            StartDownloadService();
        }
    }

    /**
     * 正常刷新页面进度--进度信息获取
     */
    public RouteDownloadStateBean getDownloadBean() {
        RouteDownloadStateBean mBean;
        RouteDownloadBean mDownLoadBean;
        // Reads the database directly and does not touch the shared fields, so it can be polled to
        // refresh the page without disturbing StartDownloadRoute.
        mDownLoadBean = ZnmApplication.dbManager.getDownloadState(route_hash);
        List<String> downloadQueue = ZnmApplication.dbManager.getRouteDownloadQueue(route_hash);
        // This local variable hides the field of the same name; the field is not changed here.
        String QueueRouteHash = "";
        // Only the first queue entry is used; an empty queue leaves it "" so the queue branch
        // below is skipped.
        if (downloadQueue.size() > 0) {
            QueueRouteHash = downloadQueue.get(0);
            LogUtil.i(TAG, "任务队列QueueRouteHash===" + QueueRouteHash);
        }
        if (mDownLoadBean != null) {
            //下载进度百分比
            int progress = (int) (((float) mDownLoadBean.download_progress / (float) mDownLoadBean.download_sum_size) * 100);
            mBean = new RouteDownloadStateBean();
            mBean.RouteHash = mDownLoadBean.route_hash;
            mBean.Percent = progress;
            mBean.DownloadProgress = mDownLoadBean.download_progress;
            mBean.Percent = progress;
            mBean.RouteUpdateTime = mDownLoadBean.sql_last_update_time;
            // Priority: finished gives 3; else a non-empty queue gives 2; else a route not yet
            // started gives 1; a started route with an empty queue keeps the bean's default state.
            if (mDownLoadBean.download_finish > 0) {//已经下载完毕
                mBean.DownLoadState = DOWN_LOAD_FINISH;
            } else if (!TextUtils.isEmpty(QueueRouteHash)) {//队列
                LogUtil.i(LogUtil.out, "下载队列排队中----");
                // When this route heads the queue, the stored byte position is cleared to 0 in the
                // returned bean.
                if (QueueRouteHash.equals(mDownLoadBean.route_hash)) {
                    mBean.DownloadProgress = 0;
                }
                mBean.DownLoadState = DOWN_LOAD_ING;
            } else if (mDownLoadBean.download_start <= 0)// 没有开始下载，显示开始下载按钮
            {
                LogUtil.i(LogUtil.out, "  已经开始了--");
                mBean.DownLoadState = DOWN_LOAD_START;
            }

        } else {
            // Null means the route has no download row; callers must check for it before reading
            // the state.
            mBean = null;
        }
        return mBean;
    }

    /**
     * 获取数据库中当前行程的下载状态详情，以及队列总状态--下载中routehash(正在下载，等待下载)
     */
    public void getDownloadProgress() {
        // All shared fields are reset first, so a missing database manager leaves 0 progress, an
        // empty queue head and a new RouteDownloadBean.
        QueueRouteHash = "";
        automatically_download = 0;
        poi_download_progress = 0;
        if (null != downloadBean)
            downloadBean.resetData();
        else
            downloadBean = new RouteDownloadBean();
        if (null == ZnmApplication.dbManager)
            return;
        // Replaces the bean reset above; the value can be null when the route has no row, and
        // later code checks for that.
        downloadBean = ZnmApplication.dbManager.getDownloadState(route_hash);//当前行程下载
        poi_download_progress = ZnmApplication.dbManager.getPointProgress(route_hash);
        LogUtil.i(TAG, "route_hash==" + route_hash);
        List<String> downloadQueue = ZnmApplication.dbManager.getRouteDownloadQueue(route_hash);
        // The first entry is read as the queue head and the last entry as the automatic-download
        // number.
        if (downloadQueue.size() > 0) {
            QueueRouteHash = downloadQueue.get(0);
            automatically_download = Integer.parseInt(downloadQueue.get(downloadQueue.size() - 1));
            LogUtil.i(TAG, "QueueRouteHash===" + QueueRouteHash + "____自动下载---" + automatically_download);
        }
    }

    /**
     * 判断当前进行中的服务---是否正在运行中
     *
     * @return
     */
    public boolean isWorked() {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked; the match is on the service class name
        // given as a string.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals("com.talnono.znm.download.NewRouteDownloadService")) {
                return true;
            }
        }
        return false;
    }

    public void CancelDownloadRoute(Context mContext, String route_hash) {
        // Does nothing when the network type is not positive, so without a connection the download
        // is neither stopped nor reported as cancelled.
        if (NetWorkUtils.getNetworkType(ZnmApplication.getInstance()) > 0) {
            //条件满足 网络类型：0,无网络
            LogUtil.i(LogUtil.out, "  activity=" + route_hash + "  下载=" + downloadBean.route_hash);
            isStartDownLoad = true;//可下载状态
            LogUtil.i(LogUtil.out, " 当前下载队列数量:" + ZnmApplication.dbManager.getRouteDownloadQueueAll().size());
            // A queue of 0 or 1 entries means no other route is waiting, so the image loader is
            // stopped; otherwise it is only paused so the queued routes can continue.
            if (ZnmApplication.dbManager.getRouteDownloadQueueAll().size() <= 1) {
                OtherImageLoader.getInstance().stop();
                LogUtil.i(LogUtil.out, "  停止服务");
            } else {
                OtherImageLoader.getInstance().pause();
                LogUtil.i(LogUtil.out, "  暂停服务");
            }
            RouteDownloadStateBean mBean = new RouteDownloadStateBean();
            mBean.DownLoadState = DOWN_LOAD_START;// 取消后恢复为可开始下载状态
            mBean.RouteHash = route_hash;
            mBean.DownloadProgress = 0;// 下载位置设置为0--则可重新开始
            mDownloadListener.DownLoadCanCel(mBean);
            //服务启动停止下载
            DownloadRouteInfo info = new DownloadRouteInfo(route_hash);
            ServiceManager.startDownloadRoute(this.mContext, info);
        }
    }

    /**
     * 非Wi-Fi环境下提示开始下载的弹窗
     */
    public void showDownloadDialog() {
        // Unlike checkDownloadDialog, this prompt does not check netType or change
        // isStartDownLoad.
        final PublicDialog dialog = new PublicDialog(mContext, "温馨提示", "您的旅程即将开始，建议您提前下载好行程，以便无网络时也能查看。 \n 提醒：当前为非Wi-Fi环境", "暂不", "开始下载");
        dialog.show();
        dialog.setDialoglistener(new PublicDialog.DialogClickListener() {

            @Override
            public void Dialog_Cancle() {
                LogUtil.i("out", "点击了取消");
            }

            @Override
            public void Dialog_finish() {

                LogUtil.i("out", "确认开始下载");
                // Uses whatever progress the shared fields hold at confirm time, so callers should
                // refresh them with getDownloadProgress before showing the dialog.
                StartDownloadService();
                dialog.hide();
            }
        });
    }
}
