/*
 * Runs a one-at-a-time route download queue inside an Android service. Each start intent either
 * adds a route, cancels one, or reports that the network is back through the "Connect" flag.
 * addDownloadTask appends a DownloadThread to the static threadList and its hash to threadHashes,
 * then sends message 1 to threadHandler, which starts the entry at index finishedCount only if it
 * has not started yet. That thread's listener writes progress into the shared downloadState, which
 * stateHandler republishes on EventBus, and on finish it sends message 2 so finishedCount moves to
 * the next route. Errors and lost network clear the whole queue and delete stored routes whose
 * download_finish is not positive.
 */
package com.talnono.znm.new_download;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.zenderix.fdtlib.util.FileUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.manager.PathManager;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.download.RouteDownloadBean;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.OtherImageLoader;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * onBind returns null, so the service is not bindable and is driven only by intents to
 * onStartCommand; the queue sits in static fields shared by every instance in the process.
 */
public class NewRouteDownloadService extends Service {

    //下载状态
    private final int STATE_NO_NETWORK = -1;
    /**
     * These codes are sent both as Message.what and as DownloadState.state; stateHandler ignores
     * what and publishes the bean, so subscribers read the state field.
     */
    private final int STATE_START = 1;
    private final int STATE_DOWNLOADING = 2;
    private final int STATE_FINISH = 3;
    private final int STATE_ERROR = 4;

    //开启下载事件
    private Handler threadHandler = new Handler() {
        // Message 1 tries to start the route at index finishedCount; message 2 advances
        // finishedCount after a finish and then sends message 1. The no-argument Handler uses the
        // looper of the thread that creates the service, so messages are handled there one after
        // another.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        LogUtil.i("out", "进入总线程   " + threadList.size() + " 计数器:  " + threadCounter + "  已经完成下载: " + finishedCount);

                        // threadCounter and threadList grow and shrink together, so in practice
                        // this skips when no route waits at or beyond finishedCount: with three
                        // routes added, finishedCount 3 means nothing is left, while finishedCount
                        // 1 starts the second entry.
                        if (threadList.size() > threadCounter || threadList.size() <= finishedCount) {
                            LogUtil.i(LogUtil.out, " 没有进入下载线程-----------");
                            break;
                        } else {
                            LogUtil.i("out", finishedCount + " 是否已经开启下载: " + threadList.get(finishedCount).isStarted());

                            // A thread is never started twice; a repeat message 1 while the route
                            // at finishedCount runs stops here, which is how later routes wait for
                            // the current one.
                            if (!threadList.get(finishedCount).isStarted()) {
                                threadList.get(finishedCount).setStarted(true);
                                threadList.get(finishedCount).start();
                            } else {
                                break;
                            }

                            if (null != threadList.get(finishedCount) && threadList.get(finishedCount).isStarted()) {
                                // Every callback writes into the single shared downloadState and
                                // hands that same object to stateHandler, so the EventBus
                                // subscriber reads whatever fields it holds when the message is
                                // handled.
                                threadList.get(finishedCount).setDownloadListener(new DownloadThread.DownloadListener() {

                                    @Override
                                    public void onStart(int count, String hash) {

                                        // onStart records the route only once per run and sends
                                        // nothing to stateHandler, so the first published update
                                        // for a route comes from onProgress.
                                        if (!downloadInProgress) {
                                            downloadState.state = STATE_START;
                                            downloadState.routeHash = hash;
                                            downloadState.progress = count;
                                            downloadInProgress = true;
                                        }
                                    }

                                    @Override
                                    public void onProgress(int cur_poi_image_index, int downloadPrs, int displayOptions, String downloadHash, String mOrderID, String mUpdateTime) {
                                        //防止重复进入，值为true表示有下载的线程在运行
                                        LogUtil.i("out", "下载中");
                                        downloadState.state = STATE_DOWNLOADING;
                                        downloadState.poiProgress = cur_poi_image_index;    //默认是图片索引
                                        downloadState.progress = downloadPrs;
                                        downloadState.total = displayOptions;
                                        downloadState.routeHash = downloadHash;
                                        downloadState.orderId = mOrderID;
                                        downloadState.updateTime = mUpdateTime;
                                        stateHandler.sendMessage(stateHandler.obtainMessage(STATE_DOWNLOADING,
                                                downloadState));
                                        // Each progress tick calls updateRouteStatus with false
                                        // for the route and republishes the disk cache size to the
                                        // download screen.
                                        ZnmApplication.routeDownloadManager.updateRouteStatus(downloadHash, false);
                                        EventBus.getDefault().post(new EventBusModel.RouteDownloadCache(getCacheSize(), false)); //刷新下载界面缓存

                                        downloadInProgress = true;
                                    }

                                    @Override
                                    public void onFinish(int poiCount, String poiHash, boolean success) {
                                        //一次完整的下载完成更新状态
                                        LogUtil.i("out", "完成");
                                        downloadState.state = STATE_FINISH;
                                        downloadState.routeHash = poiHash;

                                        stateHandler.sendMessage(stateHandler.obtainMessage(STATE_FINISH,
                                                downloadState));

                                        EventBus.getDefault().post(new EventBusModel.RouteDownloadCache(getCacheSize(), false)); //刷新下载界面缓存

                                        // Order matters: the route leaves the persistent queue
                                        // before message 2 moves finishedCount on and message 1
                                        // starts the next waiting thread.
                                        ZnmApplication.routeDownloadManager.removeFromQueue(poiHash);

                                        threadHandler.sendEmptyMessage(2);
                                        downloadInProgress = false;   //当前下载结束
                                    }

                                    @Override
                                    public void onNoNetwork(String tips) {
                                        // Acts only once onStartCommand has received an intent,
                                        // since that is where intentReceived becomes true.
                                        if (intentReceived) {
                                            LogUtil.i(LogUtil.out, " 进入了没网络提示------");
                                            //提醒用户没有网络连接
                                            ToastUtil.show(ZnmApplication.getAppContext(), noNetworkMessage);
                                            intentReceived = true;
                                            downloadInProgress = false;
                                            OtherImageLoader.getInstance().stop();

                                            // Clears the in-memory queue first, then the
                                            // persistent queue, then deletes stored route, index
                                            // and md5 for every route whose download_finish is
                                            // zero or less; finished routes are kept.
                                            clearThreads();  //先清空线程队列空间

                                            LogUtil.i(LogUtil.out, " 删除前队列数量:" + ZnmApplication.routeDownloadManager.getQueue().size());
                                            //获取下载列表的路线
                                            ZnmApplication.routeDownloadManager.clearQueue();
                                            LogUtil.i(LogUtil.out, " 删除后队列数量:" + ZnmApplication.routeDownloadManager.getQueue().size());

                                            List<RouteDownloadBean> list = ZnmApplication.routeDownloadManager.getDownloadRoutes(); //删除未下载完成的

                                            for (RouteDownloadBean obj : list) {
                                                if (obj.download_finish <= 0) {
                                                    LogUtil.i(LogUtil.out, "  服务初始化的路线==" + obj.route_hash);
                                                    ZnmApplication.routeDownloadManager.deleteRoute(obj.route_hash); //删除路线
                                                    ZnmApplication.routeDownloadManager.deleteIndex(obj.route_hash); //删除索引值
                                                    ZnmApplication.routeDownloadManager.deleteMd5(obj.route_hash); //删除md5值
                                                }
                                            }

                                            List<RouteDownloadBean> listDownLoad = ZnmApplication.routeDownloadManager.getDownloadRoutes();
                                            LogUtil.i(LogUtil.out, " 删除以后:" + listDownLoad.size());

                                            // Only the state field changes here; routeHash and
                                            // progress keep the values from the last callback.
                                            downloadState.state = STATE_NO_NETWORK;
                                            stateHandler.sendMessage(stateHandler.obtainMessage(STATE_NO_NETWORK,
                                                    downloadState));
                                        }
                                    }

                                    @Override
                                    public void onError(String errorpoiHash, String poiMsg) {
                                        // 停止图片加载
                                        OtherImageLoader.getInstance().stop();
                                        LogUtil.i(LogUtil.out, "DownloadRequestError===  Listthreads.size==  " + threadList.size() + "    threadFinishedCount==" + finishedCount);
                                        //线程执行队列出错，就将所有的内容都停止
                                        clearThreads();
                                        //获取下载列表的路线
                                        LogUtil.i(LogUtil.out, " 删除前队列数量:" + ZnmApplication.routeDownloadManager.getQueue().size());
                                        ZnmApplication.routeDownloadManager.clearQueue();
                                        LogUtil.i(LogUtil.out, " 删除后队列数量:" + ZnmApplication.routeDownloadManager.getQueue().size());

                                        List<RouteDownloadBean> list = ZnmApplication.routeDownloadManager.getDownloadRoutes(); //删除未下载完成的
                                        for (RouteDownloadBean obj : list) {
                                            if (obj.download_finish <= 0) {
                                                LogUtil.i(LogUtil.out, "  服务初始化的路线==" + obj.route_hash);
                                                ZnmApplication.routeDownloadManager.deleteRoute(obj.route_hash); //删除路线
                                                ZnmApplication.routeDownloadManager.deleteIndex(obj.route_hash); //删除索引值
                                                ZnmApplication.routeDownloadManager.deleteMd5(obj.route_hash); //删除md5值
                                            }
                                        }

                                        List<RouteDownloadBean> listDownLoad = ZnmApplication.routeDownloadManager.getDownloadRoutes();
                                        LogUtil.i(LogUtil.out, " 删除以后:" + listDownLoad.size());

                                        // Same cleanup as onNoNetwork but without the
                                        // intentReceived check or toast; the error text travels in
                                        // orderId, so subscribers read it there when state is
                                        // STATE_ERROR.
                                        downloadState.state = STATE_ERROR;
                                        downloadState.routeHash = errorpoiHash;
                                        downloadState.orderId = poiMsg;
                                        stateHandler.sendMessage(stateHandler.obtainMessage(STATE_ERROR,
                                                downloadState));
                                    }
                                });
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    //当前路线结束，开始下一条
                    if (threadList.size() >= finishedCount) {
                        // Moves to the next slot; e.g. with two routes and finishedCount 0, the
                        // first finish makes it 1 and message 1 starts the second. After the last
                        // route, message 1 finds size <= finishedCount and does nothing.
                        finishedCount++;
                        threadHandler.sendEmptyMessage(1);
                    }
                    break;
            }
        }
    };

    //下载输出
    public Handler stateHandler = new Handler() {
        // Publishes each DownloadState on EventBus as a RouteDownloadState regardless of msg.what;
        // msg.obj must be a DownloadState or the cast fails.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadState bean = (DownloadState) msg.obj;
            EventBusModel.RouteDownloadState stateMessage = new EventBusModel.RouteDownloadState(bean);
            EventBus.getDefault().post(stateMessage);
            LogUtil.i(LogUtil.out, "  sendHandler_hash==" + bean.routeHash + "____等待下载==" + routeHash);
        }
    };

    /**
     * 【】------------------判断网络连接------------------- 【】
     */
    private final String noNetworkMessage = "无网络连接！";
    private int netType;
    private boolean connected = false;
    /**
     * Counts threads added since the last clearThreads; addDownloadTask raises it and
     * cancelDownload lowers it when it removes a waiting route.
     */
    private static int threadCounter;
    /**
     * Index finishedCount is the route currently allowed to run; entries below it are finished or
     * cancelled, entries above it wait.
     */
    public static List<DownloadThread> threadList = new ArrayList<>();
    public static int finishedCount;
    /**
     * Holds the route hash of each threadList entry at the same index; cancelDownload depends on
     * this pairing to find a waiting thread.
     */
    private static List<String> threadHashes = new ArrayList<>();

    /**
     * Set by onStartCommand; onNoNetwork does nothing until it is true.
     */
    private boolean intentReceived = false;
    /**
     * True while a route reports start or progress; onStart records state only when it is false.
     */
    private boolean downloadInProgress = false;

    /**
     * Last route hash from a non-connect intent; onStartCommand reuses it when the network comes
     * back.
     */
    private String routeHash;
    private String cancelRouteHash ;
    private boolean resetDown = false;
    private String orderId;
    private String updateTime;
    private int downloadPrs = 0;
    private int poiDownloadProgress;

    public List<DownloadThread> threads = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("out", "服务开启成功");

        // downloadState must exist before onStartCommand reads downloadState.routeHash, and
        // displayOptions before addDownloadTask passes it on; Android calls onCreate first, so
        // both are set here.
        downloadState = new DownloadState();

        //初始化download显示图片参数
        initDisplayOptions();
    }

    private DownloadState downloadState;

    /**
     * 添加下载任务
     */
    public void addDownloadTask(int mDownloadPrs, int mPoiDownloadProgress, String currentRouteHash, String mOrderId, String mUpdateTime, String tip) {

        // Counter, thread and hash are appended together so they stay aligned with finishedCount
        // indexing.
        threadCounter++;
        threadList.add(new DownloadThread(mDownloadPrs, mPoiDownloadProgress, currentRouteHash, mOrderId, mUpdateTime, displayOptions));
        threadHashes.add(currentRouteHash);

        //协同线程，只有一条路线执行完成之后才会开启下条线程执行下载
        if (null != threadList && threadList.size() - finishedCount > 1) {
            LogUtil.i(LogUtil.out, "提示提示------------------------------");
            // More than one unfinished entry means this route must wait, e.g. finishedCount 0 and
            // size 2 after adding; it gets updateRouteStatus with false.
            ZnmApplication.routeDownloadManager.updateRouteStatus(currentRouteHash, false);
        }

        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.show(ZnmApplication.getAppContext(), tip);
        }

        // A local DownloadState, separate from the shared field, so this immediate notice leaves
        // the running route's state untouched; total is 0 as nothing has been measured yet.
        DownloadState downloadState = new DownloadState();
        downloadState.state = STATE_DOWNLOADING;             //下载中状态
        downloadState.poiProgress = mPoiDownloadProgress;    //默认是索引
        downloadState.progress = mDownloadPrs;
        downloadState.total = 0;
        downloadState.routeHash = currentRouteHash;
        downloadState.orderId = mOrderId;
        downloadState.updateTime = mUpdateTime;

        //点击开始下载之后发送开始数据
        EventBusModel.RouteDownloadState stateMessage = new EventBusModel.RouteDownloadState(downloadState);
        EventBus.getDefault().post(stateMessage);
        // Message 1 starts this thread only if the entry at finishedCount is this one and it has
        // not started.
        threadHandler.sendEmptyMessage(1);
    }

    /**
     * 图片显示参数
     */
    private DisplayImageOptions displayOptions;

    /**
     * Built once in onCreate and handed to each DownloadThread by addDownloadTask; images are
     * scaled EXACTLY and decoded as RGB_565, with default_placeholder_image passed to three
     * setters.
     */
    private void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .b(true).d(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .b(R.drawable.default_placeholder_image)
                .c(R.drawable.default_placeholder_image)
                .d(R.drawable.default_placeholder_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .e(100).d();
    }


    /**
     * 取消下载路线
     */
    public void cancelDownload(String hash) {
        LogUtil.i(LogUtil.out, " 取消下载线程池:" + threadList.size() + "____  haash==" + hash + "__计算_" + threadCounter);

        LogUtil.i(LogUtil.out, " 总线程BBBB:" + threadList.size() + "  添加前---" + finishedCount);
        // A waiting route that has not started is taken out of the queue. Otherwise cancelling
        // counts as a finished slot so the queue index moves past this route. No thread
        // is stopped here and no message 1 is sent, so the next route starts only when something
        // else triggers the handler.
        int waitingIndex = threadHashes.lastIndexOf(hash);
        // The index must lie strictly above finishedCount, so the entry at finishedCount itself
        // takes the else branch. With hashes A, B, C and finishedCount 0: cancelling C removes
        // index 2 and threadCounter goes 3 to 2; cancelling A makes finishedCount 1.
        if (waitingIndex > finishedCount && waitingIndex < threadList.size()
                && !threadList.get(waitingIndex).isStarted()) {
            threadHashes.remove(waitingIndex);
            threadList.remove(waitingIndex);
            threadCounter--;
        } else {
            finishedCount++;
        }
        LogUtil.i(LogUtil.out, " 总线程BBBB:" + threadList.size() + "  添加后--" + finishedCount);

        // Stored route, queue entry, index and md5 for the hash are deleted whichever branch ran
        // above.
        ZnmApplication.routeDownloadManager.deleteRoute(hash);
        ZnmApplication.routeDownloadManager.removeFromQueue(hash);
        ZnmApplication.routeDownloadManager.deleteIndex(hash); //删除索引值
        ZnmApplication.routeDownloadManager.deleteMd5(hash); //删除md5值

        RouteDownloadBean mDownloadBean = ZnmApplication.routeDownloadManager.getRoute(hash);
        LogUtil.i(LogUtil.out, "  删除以后的数据:" + mDownloadBean.toString());

        DownloadState bean = new DownloadState();
        bean.state = STATE_START;
        bean.routeHash = hash;
        bean.progress = 0;

        // Clears the in-progress flag so the next onStart records its route.
        downloadInProgress = false;

        if (ZnmApplication.routeDownloadManager.getQueue().size() >= 1) {
            LogUtil.i(LogUtil.out, "恢复下载---");
            // Image loading resumes only while the persistent queue still holds at least one
            // route.
            OtherImageLoader.getInstance().resume();
        }
    }

    /**
     * 获取缓存大小
     */
    public String getCacheSize() {

        // 计算的是磁盘的缓存大小
        double size = FileUtil.getDirSize(new File(PathManager.getInstance().getRootDir()));
        // Truncates rather than rounds to two decimals: 12.3456 becomes "12.34M", and any size
        // below 0.01 becomes 0.00 and yields an empty string.
        BigDecimal bd = new BigDecimal(size);
        bd = bd.setScale(2, RoundingMode.DOWN);
        return bd.doubleValue() > 0 ? bd + "M" : "";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtil.i("out", "onStartCommand:");
        // A null intent skips all handling and goes straight to the default return.
        if (intent != null) {
            intentReceived = true;
            netType = intent.getIntExtra("netType", 0);
            connected = intent.getBooleanExtra("Connect", false);

            // Connect false means the intent carries a route command: reset_down true cancels
            // cancel_route_hash, otherwise a non-empty route_hash is queued with the "路线正在下载中"
            // toast.
            if (!connected) {
                //这里的都是传入的路线，点击下载的路线，啥情况都是在这里处理
                routeHash = intent.getStringExtra("route_hash");
                cancelRouteHash = intent.getStringExtra("cancel_route_hash");
                orderId = intent.getStringExtra("order_id");
                updateTime = intent.getStringExtra("update_time");
                downloadPrs = intent.getIntExtra("download_prs", 0);
                poiDownloadProgress = intent.getIntExtra("poi_download_progess", 0);
                resetDown = intent.getBooleanExtra("reset_down", false);

                LogUtil.i("out", "新开下载--" + downloadState.routeHash + "_____" + routeHash);

                if (resetDown) {
                    LogUtil.i("out", "下载中--" + downloadState.routeHash + "   取消hash==" + cancelRouteHash);
                    cancelDownload(cancelRouteHash);
                } else {
                    if (!TextUtils.isEmpty(routeHash)) {
                        addDownloadTask(downloadPrs, poiDownloadProgress, routeHash, orderId, updateTime, "路线正在下载中");
                    }
                }
            } else {
                /**
                 *将等待下载的状态恢复成开始下载，免得恢复了网络不提示
                 */

                downloadState.state = STATE_START;

                // On reconnect, state is republished only when threads exist and a route hash is
                // known; the bean goes out with state STATE_START although the message code is
                // STATE_DOWNLOADING, and no thread is restarted here.
                if (threadList.size() > 0 && !TextUtils.isEmpty(routeHash)) {
                    LogUtil.i(LogUtil.out, " 网络重新连接，请求重新下载==" + routeHash + "___" + threadList.size());
                    downloadState.routeHash = routeHash;
                    downloadState.progress = 0;
                    downloadInProgress = true;

                    stateHandler.sendMessage(stateHandler.obtainMessage(STATE_DOWNLOADING,
                            downloadState));
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static so listener callbacks can drop the whole queue; both counters and both lists reset
     * together, and the next added route then starts at index 0. Nothing changes when threadList
     * is empty.
     */
    public static void clearThreads() {
        if (null != threadList && threadList.size() > 0) {
            finishedCount = 0;
            threadCounter = 0;
            threadList.clear();
            threadHashes.clear();
        }
    }
}
