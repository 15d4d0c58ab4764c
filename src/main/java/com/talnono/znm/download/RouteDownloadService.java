/*
 * Android service that downloads routes one at a time from a static queue of RouteDownloadThread
 * objects, driven by a Handler. onStartCommand either enqueues a new route, when the "Connect"
 * extra is false, or reacts to a network change: netType 1 posts a progress of -1 for the stored
 * route, and netType 2 resumes the image loader while unfinished threads remain. addThread appends
 * a thread, increments count and posts message 1. Message 1 starts the thread at index
 * threadFinishedCount, and that thread's listener reports progress, finish and errors over
 * EventBus and moves the index forward. clearTaskAll resets the shared static queue and counters.
 */
package com.talnono.znm.download;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.zenderix.fdtlib.util.FileUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.manager.PathManager;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.OtherImageLoader;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class RouteDownloadService extends Service {

    /**
     * Built once in onCreate and handed to every new RouteDownloadThread, so it must exist before
     * addThread runs.
     */
    private DisplayImageOptions mImgOptions;

    /**
     * These three fields keep their values after a new-download intent, so later network-change
     * intents act on the most recently requested route.
     */
    private String mOrder_id;
    private String mRoute_hash;
    private String mUpdate_time;

    /**
     * Index of the next thread to start and, equally, the number of threads finished or failed; it
     * is raised by message 2 and by DownloadRequestError.
     */
    private static int threadFinishedCount = 0;
    /**
     * Number of addThread calls; message 1 starts a thread only while the list size does not
     * exceed this.
     */
    private static int count = 0;
    /**
     * Download queue in order of addition; being static, it and both counters outlive a single
     * service instance and are reachable from clearTaskAll.
     */
    private static List<RouteDownloadThread> Listthreads = new ArrayList<>();

    private final String ROUTE_FINISH = "路线已完成下载！";
    private final String NOT_NET = "无网络连接！";

    private int netType;
    private int download_progress = 0;
    private int poi_download_progress;
    private boolean Connect = false;
    /**
     * While true, DownloadNotNetWork shows no toast; it is set by every non-null start intent and
     * cleared only when a paused download is resumed.
     */
    private boolean isNotNetWorkWarn = false;
    private boolean isStartDownload = false;
    private boolean isFinish = false;

    /**
     * 清除所有下载任务
     */
    public static void clearTaskAll() {
        // An empty list leaves both counters untouched.
        if (Listthreads != null && Listthreads.size() > 0) {
            threadFinishedCount = 0;
            count = 0;
            Listthreads.clear();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {

        // Returning null means the service is used only through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.i("out", "服务开启成功");
        // Options are prepared before any intent can reach addThread.
        initOptions();
        super.onCreate();
    }

    /**
     * 图片下载参数
     */
    private void initOptions() {

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        mImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)//
                .showImageOnLoading(R.drawable.default_placeholder_image)
                .showImageForEmptyUri(R.drawable.default_placeholder_image)
                .showImageOnFail(R.drawable.default_placeholder_image)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)//
                .build();
    }

    @Override
    @SuppressWarnings("all")
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtil.i("out", "onStartCommand:");

        if (intent != null) {

            isNotNetWorkWarn = true;

            netType = intent.getIntExtra("netType", 0);
            Connect = intent.getBooleanExtra("Connect", false);

            // Connect false marks a new download request; true marks a network-state notice
            // carrying only netType.
            if (!Connect) {

                download_progress = intent.getIntExtra("download_prs",0);
                mRoute_hash = intent.getStringExtra("route_hash");
                mUpdate_time = intent.getStringExtra("update_time");
                poi_download_progress = intent.getIntExtra("poi_download_progess",0);
                mOrder_id = intent.getStringExtra("order_id");

                LogUtil.i("out", "新开下载");

                // With an empty hash nothing is queued, though the fields above are still
                // overwritten.
                if (!TextUtils.isEmpty(mRoute_hash)) {
                    addThread(download_progress, poi_download_progress, mRoute_hash,mOrder_id,mUpdate_time,"已成功添加至下载列表！稍后将为您下载!");
                }

            } else {

                // Only the last stored mRoute_hash is targeted, not every queued route.
                if (netType == 1 && !TextUtils.isEmpty(mRoute_hash)) {

                    //终止下载
                    if (Listthreads.size() > 0 && !TextUtils.isEmpty(mRoute_hash)) {
                        EventBus.getDefault().post(new EventBusModel.RouteDownloadProgress(-1,mRoute_hash));
                    }

                } else if (netType == 2) {

                    LogUtil.i("out", "是否开始下载:" + isStartDownload + " isFinish ===" + isFinish);

                    if (Listthreads.size() > 0 && !TextUtils.isEmpty(mRoute_hash)) {

                        LogUtil.i("out", "线程大小:" + Listthreads.size() + " 已完成下载:" + threadFinishedCount);

                        try {
                            // Example: 3 threads with 2 finished gives 3 > 2, so loading resumes;
                            // with all 3 finished nothing is resumed.
                            if (Listthreads.size() > threadFinishedCount) {
                                OtherImageLoader.getInstance().resume();
                                isNotNetWorkWarn = false;
                                LogUtil.i("out", "唤醒之前下载！");
                            }
                        } catch (Exception e) {

                            e.printStackTrace(System.out);
                        }
                    } else {
                        LogUtil.i("out", "－－－有网络无对象！");
                    }

                }

                LogUtil.i("out", "网络状态:===" + netType + "   connect==" + Connect + "  hash==" + mRoute_hash);

            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Messages are handled one at a time on this handler's looper, so the start and advance steps
     * below never interleave with each other.
     */
    private Handler DownHandler = new Handler() {

        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case 1:

                    try {
                        LogUtil.i("out", "进入总线程   " + Listthreads.size() + " 计数器:  " + count + "  已经完成下载: " + threadFinishedCount);

                        // 启动下一条尚未开始的下载线程
                        if (Listthreads.size() <= count && Listthreads.size()  > threadFinishedCount && !Listthreads.get(threadFinishedCount).isStarted()) {

                            // Marking the thread started before anything else blocks a second
                            // start from another message 1.
                            Listthreads.get(threadFinishedCount).setStarted(true);

                            if (Listthreads.get(threadFinishedCount) != null && Listthreads.get(threadFinishedCount).isStarted()) {

                                // Kept so the finish callback can check whether clearTaskAll has
                                // since removed this thread from the queue.
                                final RouteDownloadThread downloadThread = Listthreads.get(threadFinishedCount);
                                Listthreads.get(threadFinishedCount).setDownloadListener(new RouteDownloadThread.DownloadListener() {

                                    @Override
                                    public void Downloading(int total, int download_size, int progress, String route_hash, String order_id, String update_time) {


                                        // Progress is posted with state 1, the route is marked in
                                        // routeDownloadStates, and the cache size is refreshed on
                                        // every progress step.
                                        EventBus.getDefault().post(new EventBusModel.RouteDownloadProgress(progress, 1,route_hash, true));
                                        ZnmApplication.routeDownloadStates.put(route_hash,false);
                                        //更新缓存大小
                                        EventBus.getDefault().post(new EventBusModel.RouteDownloadCache(getCacheSumSize(),false));
                                        isStartDownload = true;
                                        isFinish = false;
                                    }

                                    @Override
                                    public void DownloadFinish(int download_size, String route_hash, boolean isOut) {

                                        // isOut from the thread decides whether the service counts
                                        // as finished.
                                        isFinish = isOut;
                                        EventBus.getDefault().post(new EventBusModel.RouteDownloadProgress(download_size, 2,route_hash, false));
                                        //完成下载更新缓存大小
                                        EventBus.getDefault().post(new EventBusModel.RouteDownloadCache(getCacheSumSize(),false));
                                        ZnmApplication.routeDownloadStates.remove(route_hash);

                                        //完成下载继续下一条
                                        if (Listthreads.contains(downloadThread)) {
                                            DownHandler.sendEmptyMessage(2);
                                        }
                                        isStartDownload = false;

                                    }

                                    @Override
                                    public void DownloadStart(int download_bytes, String cueentdownload) {


                                        // Only the first start event of a run is posted; later
                                        // ones are ignored until finish, error or network loss
                                        // clears isStartDownload.
                                        if (!isStartDownload) {
                                            EventBus.getDefault().post(new EventBusModel.RouteDownloadProgress(download_bytes, 0,cueentdownload, true));
                                            isStartDownload = true;
                                            isFinish = false;
                                        }
                                    }

                                    @Override
                                    public void DownloadRequestError(String errorHash,String errorMessage) {

                                        LogUtil.i("out", "服务出错!-------------" + errorHash);
                                        LogUtil.i("out", "服务出错!-------------" + errorMessage);

                                        ToastUtil.show(ZnmApplication.getAppContext(), "下载失败，请稍后重新下载！");
                                        ZnmApplication.routeDownloadStates.remove(errorHash);
                                        EventBus.getDefault().post(new EventBusModel.ResetRouteDwonload());
                                        // This moves the index past the failed thread and posts
                                        // message 1 so the next queued thread starts.
                                        threadFinishedCount++;
                                        DownHandler.sendEmptyMessage(1);
                                        isStartDownload = false;
                                        isFinish = true;
                                    }

                                    @Override
                                    public void DownloadNotNetWork() {

                                        // The toast appears once until a resume clears
                                        // isNotNetWorkWarn again.
                                        if (!isNotNetWorkWarn) {
                                            ToastUtil.show(ZnmApplication.getAppContext(), NOT_NET);
                                            isNotNetWorkWarn = true;
                                            isStartDownload = false;
                                            isFinish = false;
                                        }

                                    }

                                });

                            }

                            // The listener is attached before start, so it is already in place
                            // when the thread begins.
                            Listthreads.get(threadFinishedCount).start();

                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    break;

                case 2:

                    // Advances the index past the finished thread, then message 1 starts the next
                    // one if any remains.
                    if(Listthreads.size() >= threadFinishedCount){
                        threadFinishedCount++;
                        DownHandler.sendEmptyMessage(1);
                    }

                    break;
            }
        }
    };

    /**
     * 添加下载线程
     */
    public void addThread(int download_prs, int poi_download_progess, String route_hash,String order_id,String update_time,String toast) {


        // Raised before the thread is added, so message 1's size-versus-count check passes for the
        // new entry.
        count++;

        Listthreads.add(new RouteDownloadThread(download_prs,poi_download_progess, route_hash, order_id, update_time,mImgOptions));

        // Only fires when more than one thread is unfinished, that is, when the new route waits
        // behind a running one. Example: size 3, finished 1 gives 2 > 1, so the queued toast and
        // icon update are shown; the first route in an empty queue gets neither.
        if(Listthreads != null && Listthreads.size()-threadFinishedCount>1){
            ToastUtil.show(ZnmApplication.getAppContext(),toast);
            ZnmApplication.routeDownloadStates.put(route_hash,false);
            EventBus.getDefault().post(new EventBusModel.RefreshRouteDownloadIcon(route_hash,order_id,true));
        }

        // Starts the new thread at once if nothing else is running; otherwise message 1 finds the
        // current thread already started and the new one waits for message 2.
        DownHandler.sendEmptyMessage(1);
    }

    /**
     * 缓存总大小（单位M）
     *
     * @return
     */
    public String getCacheSumSize() {
        //获取缓存目录大小
        double size = FileUtil.getDirSize(new File(PathManager.getInstance().getRootDir()));
        //保留两位小数
        BigDecimal b = new BigDecimal(size).setScale(2, RoundingMode.DOWN);

        // Truncates to two decimals without rounding up, for example 12.349 becomes "12.34M"; a
        // size that truncates to zero returns an empty string.
        return b.doubleValue() > 0 ? b + "M" : "";
    }

}
