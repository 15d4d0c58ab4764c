/*
 * Runs queued route downloads one at a time and reports their progress as EventBus events. A
 * request arrives in onHandleWork, which either cancels a route through cancelDownload or appends
 * a NewRouteDownloadThread through addThread. DownHandler starts the thread at index
 * threadFinishedCount, and each thread's listener callbacks update downloadState and the database
 * queue. On finish, the listener posts message 2, which moves the head index forward and starts
 * the next thread. State travels to subscribers through sendHandler, and the thread list and
 * counters are static, so every instance of the service shares them.
 */
package com.talnono.znm.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.SafeJobIntentService;
import android.text.TextUtils;

import com.zenderix.fdtlib.util.FileUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.OtherImageLoader;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Both Handler fields are built with the no-argument constructor, so they bind to the looper of
 * the thread that constructs the service, and their callbacks run there rather than on the work
 * thread that calls onHandleWork.
 */
public class NewRouteDownloadService extends SafeJobIntentService {
    public List<NewRouteDownloadThread> SaveListthreads = new ArrayList<>();
    /**
     * Ordered download queue. Entries below index threadFinishedCount are finished or were skipped
     * by a cancel, the entry at that index is the current one, and later entries are waiting.
     */
    public static List<NewRouteDownloadThread> Listthreads = new ArrayList<>();
    /**
     * Index of the current head of Listthreads. It is raised by message 2 after a finish and by
     * cancelDownload when the cancelled route is not a waiting entry.
     */
    public static int threadFinishedCount = 0;
    private final String NOT_NET = "无网络连接！";
    private DisplayImageOptions mImgOptions;
    private boolean Connect = false;
    /**
     * Number of tasks added, less the waiting tasks removed by cancelDownload. DownHandler refuses
     * to start anything while the list is longer than this.
     */
    private static int count = 0;
    private int netType;
    /**
     * Gates DownloadNotNetWork: its cleanup runs only while this is true, and onHandleWork sets it
     * to true on every call.
     */
    private boolean isNotNetWorkWarn = false;
    private String mRoute_hash, cancelRoute_hash, mOrder_id, mUpdate_time;
    private int download_progress, poi_download_progress;
    /**
     * A single mutable bean reused for every state message, created fresh on each onHandleWork
     * call.
     */
    private RouteDownloadStateBean downloadState;
    private boolean resetDownLoad;
    //判断是否已经启动下载
    private boolean isStartDownload = false;

    //清空，销毁任务
    public static void clearTaskAll() {
        // Counters are reset only when the list has entries, so with an empty list count and
        // threadFinishedCount keep their values.
        if (Listthreads != null && Listthreads.size() > 0) {
            threadFinishedCount = 0;
            count = 0;
            Listthreads.clear();
        }
    }

    private void initOptions() {
        // Memory and disk caching with RGB_565 bitmaps. The same options object is handed to every
        // download thread created in addThread.
        mImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * @param tip 提示文字，为空时不提示
     */
    public void addThread(int download_prs, int poi_download_progess, String route_hash, String order_id, String update_time, String tip) {
        // count is raised before the add so that it matches the list size when DownHandler checks
        // size > count.
        count++;
        final NewRouteDownloadThread task = new NewRouteDownloadThread(download_prs, poi_download_progess, route_hash, order_id, update_time, mImgOptions);
        Listthreads.add(task);
        // Example: one route is running (size 1, head 0), and adding a second gives 2 - 0 = 2 > 1,
        // so the second is written to the database queue as waiting. The first route of an idle
        // queue gives 1 - 0 = 1 and is queued later by the Downloading callback instead.
        if (Listthreads != null && Listthreads.size() - threadFinishedCount > 1) {
            LogUtil.i(LogUtil.out,"提示提示------------------------------");
            //加入下载列表
            ZnmApplication.dbManager.InsertRouteDownloadQueue(route_hash,false);
        }
        // An empty or null tip shows no toast.
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.show(ZnmApplication.getInstance(), tip);
        }


        // Subscribers get a state-2 event for the new route at once, with Percent 0, before its
        // thread has started.
        RouteDownloadStateBean bean = new RouteDownloadStateBean();
        bean.DownLoadState = 2;
        bean.PoiProgress = poi_download_progess;
        bean.DownloadProgress = download_prs;
        bean.Percent = 0;
        bean.RouteHash = route_hash;
        bean.OrderId = order_id;
        bean.RouteUpdateTime = update_time;

        EventBus.getDefault().post(new EventBusModel.RouteDownloadState(bean));

        // Message 1 only starts the thread at the head index, so a route added behind a running
        // one just waits.
        DownHandler.sendEmptyMessage(1);
    }


    /**
     * Message 1 starts the head thread if it has not started yet. Message 2 advances the head
     * after a finish and then re-sends message 1.
     */
    private Handler DownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    try {
                        LogUtil.i("out", "进入总线程   " + Listthreads.size() + " 计数器:  " + count + "  已经完成下载: " + threadFinishedCount);
                        // Nothing is started when the list is longer than count or when every
                        // entry is already behind the head. Example: size 2, count 2, head 2 gives
                        // 2 <= 2, so the queue is drained.
                        if (Listthreads.size() > count || Listthreads.size() <= threadFinishedCount) {
                            LogUtil.i(LogUtil.out, " 没有进入下载线程-----------");
                            break;
                        }

                        LogUtil.i("out", threadFinishedCount + " 是否已经开启下载: " + Listthreads.get(threadFinishedCount).isStarted());
                        // The started flag keeps a repeated message 1 from calling start() twice
                        // on the same thread.
                        if (!Listthreads.get(threadFinishedCount).isStarted()) {
                            Listthreads.get(threadFinishedCount).setStarted(true);
                            Listthreads.get(threadFinishedCount).start();//线程开始执行

                            if (Listthreads.get(threadFinishedCount) != null && Listthreads.get(threadFinishedCount).isStarted()) {
                                // The listener is attached after start(), and its callbacks drive
                                // every later state change for this route.
                                Listthreads.get(threadFinishedCount).setDownloadListener(new NewRouteDownloadThread.DownloadListener() {
                                    @Override
                                    public void Downloading(int poi_download_progess, int download_prs, int Percent, String route_hash, String order_id, String route_update_time) {
                                        LogUtil.i("out", "下载中");
                                        // Writes into the shared downloadState and passes that
                                        // same object to sendHandler, so the event carries
                                        // whatever fields it holds when sendHandler handles the
                                        // message.
                                        downloadState.DownLoadState = 2;
                                        downloadState.PoiProgress = poi_download_progess;
                                        downloadState.DownloadProgress = download_prs;
                                        downloadState.Percent = Percent;
                                        downloadState.RouteHash = route_hash;
                                        downloadState.OrderId = order_id;
                                        downloadState.RouteUpdateTime=route_update_time;
                                        sendHandler.sendMessage(sendHandler.obtainMessage(2, downloadState));

                                        //重新加入下载队列 Insert
                                        ZnmApplication.dbManager.InsertRouteDownloadQueue(route_hash,false);
                                        // The cache-size event carries the string from
                                        // getCacheSumSize, which is empty when the size truncates
                                        // to zero.
                                        EventBus.getDefault().post(new EventBusModel.RouteDownloadCache(getCacheSumSize(),false));
                                        isStartDownload = true;
                                    }

                                    @Override
                                    public void DownloadFinish(int download_state, String route_hash, boolean connect) {
                                        LogUtil.i("out", "完成");
                                        // Only state and hash are overwritten here, so the
                                        // progress fields from the last Downloading call remain in
                                        // the posted bean.
                                        downloadState.DownLoadState = 3;
                                        downloadState.RouteHash = route_hash;
                                        sendHandler.sendMessage(sendHandler.obtainMessage(3, downloadState));

                                        EventBus.getDefault().post(new EventBusModel.RouteDownloadCache(getCacheSumSize(),false));

                                        //删除列表
                                        ZnmApplication.dbManager.DeleteRouteDownloadQueue(route_hash);
                                        LogUtil.i(LogUtil.out, "行程下载完成:发送通知:");
                                        //重新发送新的通知
                                        DownHandler.sendEmptyMessage(2);
                                        // Clearing the flag lets DownloadStart fill in the fields
                                        // for the next route.
                                        isStartDownload = false;
                                    }


                                    @Override
                                    public void DownloadNotNetWork(String route_hash) {
                                        // When the gate is true, the running image loader is
                                        // stopped, the queue counters and database queue are
                                        // emptied, and every route that has not finished
                                        // downloading is deleted together with its points and
                                        // point progress.
                                        if (isNotNetWorkWarn) {
                                            LogUtil.i(LogUtil.out, " 进入了没网络提示------");
                                            ToastUtil.show(ZnmApplication.getInstance(), NOT_NET);
                                            isNotNetWorkWarn = true;
                                            isStartDownload = false;
                                            //清空下载
                                            OtherImageLoader.getInstance().stop();
                                            // Resets Listthreads, count and threadFinishedCount,
                                            // so later addThread calls start again from index 0.
                                            clearTaskAll();

                                            LogUtil.i(LogUtil.out, " 删除前队列数量:" + ZnmApplication.dbManager.getRouteDownloadQueueAll().size());
                                            //清空下载列表
                                            ZnmApplication.dbManager.DeleteRouteDownloadAllQueue();
                                            LogUtil.i(LogUtil.out, " 删除后队列数量:" + ZnmApplication.dbManager.getRouteDownloadQueueAll().size());

                                            List<RouteDownloadBean> list = ZnmApplication.dbManager.getRouteDownloadAll();
                                            for (RouteDownloadBean item : list) {
                                                // Routes with download_finish of zero or less are
                                                // treated as unfinished and removed. Routes with a
                                                // positive value are kept.
                                                if (item.download_finish <= 0) {
                                                    //清空行程,删除这些未下载的行程
                                                    LogUtil.i(LogUtil.out, "  服务初始化的行程==" + item.route_hash);
                                                    ZnmApplication.dbManager.DeleteDownloadRoute(item.route_hash);
                                                    //清空对应行程的站点
                                                    ZnmApplication.dbManager.DeletePoint(item.route_hash);
                                                    //清空所有站点下载进程
                                                    ZnmApplication.dbManager.DeletePointProgess(item.route_hash);
                                                }

                                            }
                                            List<RouteDownloadBean> list_after = ZnmApplication.dbManager.getRouteDownloadAll();
                                            LogUtil.i(LogUtil.out, " 删除以后:" + list_after.size());

                                            // State -1 is posted for the network failure.
                                            // RouteHash still holds whatever the last callback
                                            // stored.
                                            downloadState.DownLoadState = -1;
                                            sendHandler.sendMessage(sendHandler.obtainMessage(-1, downloadState));
                                        }
                                    }

                                    @Override
                                    public void DownloadRequestError(String route_hash, String order_id) {
                                        OtherImageLoader.getInstance().stop();
                                        LogUtil.i(LogUtil.out, "DownloadRequestError===" + "  Listthreads.size==  " + Listthreads.size() + "    threadFinishedCount==" + threadFinishedCount);

                                        // A request error gets the same full reset as the
                                        // no-network case, without the toast or the
                                        // isNotNetWorkWarn gate.
                                        clearTaskAll();

                                        LogUtil.i(LogUtil.out, " 删除前队列数量:" + ZnmApplication.dbManager.getRouteDownloadQueueAll().size());
                                        //清空下载列表
                                        ZnmApplication.dbManager.DeleteRouteDownloadAllQueue();
                                        LogUtil.i(LogUtil.out, " 删除后队列数量:" + ZnmApplication.dbManager.getRouteDownloadQueueAll().size());

                                        List<RouteDownloadBean> list = ZnmApplication.dbManager.getRouteDownloadAll();
                                        for (RouteDownloadBean item : list) {
                                            if (item.download_finish <= 0) {
                                                //清空行程
                                                LogUtil.i(LogUtil.out, "  服务初始化的行程==" + item.route_hash);
                                                ZnmApplication.dbManager.DeleteDownloadRoute(item.route_hash);
                                                //清空对应行程的站点
                                                ZnmApplication.dbManager.DeletePoint(item.route_hash);
                                                //清空所有站点下载进程
                                                ZnmApplication.dbManager.DeletePointProgess(item.route_hash);
                                            }

                                        }
                                        List<RouteDownloadBean> list_after = ZnmApplication.dbManager.getRouteDownloadAll();
                                        LogUtil.i(LogUtil.out, " 删除以后:" + list_after.size());

                                        // State 4 carries the failing route's hash and order id so
                                        // subscribers can tell which route failed.
                                        downloadState.DownLoadState = 4;
                                        downloadState.RouteHash = route_hash;
                                        downloadState.OrderId = order_id;
                                        sendHandler.sendMessage(sendHandler.obtainMessage(4, downloadState));
                                    }

                                    @Override
                                    public void DownloadStart(int download_progress, String route_hash) {
                                        // Only the first start since the flag was cleared records
                                        // state 1. Nothing is posted here; the fields travel with
                                        // the next message sent through sendHandler.
                                        if (!isStartDownload) {
                                            downloadState.DownLoadState = 1;
                                            downloadState.RouteHash = route_hash;
                                            downloadState.DownloadProgress = download_progress;
                                            isStartDownload = true;
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    // After a finish this holds while the head index is within the list.
                    // Incrementing moves to the next entry, and message 1 then starts it or stops
                    // at the drained-queue guard.
                    if (Listthreads.size() >= threadFinishedCount) {
                        threadFinishedCount++;
                        DownHandler.sendEmptyMessage(1);
                    }
                    break;
            }
        }
    };


    /**
     * 取消下载任务
     */

    public void cancelDownload(String cancel_route_hash) {


        LogUtil.i(LogUtil.out, " 总线程BBBB:" + Listthreads.size() + "  添加前---" + threadFinishedCount);
        // A waiting route that has not started is taken out of the queue. Otherwise cancelling
        // moves the head index past the route being downloaded.
        int waitingIndex = -1;
        // The search starts after the head, so a cancel for the route now running never matches
        // here. When several waiting entries match, the last one wins.
        for (int i = threadFinishedCount + 1; i < Listthreads.size(); i++) {
            if (cancel_route_hash.equals(Listthreads.get(i).getRouteHash()) && !Listthreads.get(i).isStarted()) {
                waitingIndex = i;
            }
        }
        // A match can only be at index 1 or more, so > 0 means one was found. Example: size 3,
        // head 0, cancelling the unstarted route at index 2 removes it, and size and count become
        // 2.
        if (waitingIndex > 0) {
            Listthreads.remove(waitingIndex);
            count--;
        } else {
            // When no waiting entry matched, the head index is moved past the current route
            // instead of removing anything from the list.
            threadFinishedCount++;
        }
        LogUtil.i(LogUtil.out, " 总线程BBBB:" + Listthreads.size() + "  添加后--" + threadFinishedCount);
        //删除对应的行程
        ZnmApplication.dbManager.DeleteDownloadRoute(cancel_route_hash);
        //删除队列
        ZnmApplication.dbManager.DeleteRouteDownloadQueue(cancel_route_hash);
        //清空对应行程的站点
        ZnmApplication.dbManager.DeletePoint(cancel_route_hash);
        //清空所有站点下载进程
        ZnmApplication.dbManager.DeletePointProgess(cancel_route_hash);

        // The route's stored state is read back after the deletes only so it can be logged.
        RouteDownloadBean reset = ZnmApplication.dbManager.getDownloadState(cancel_route_hash);
        LogUtil.i(LogUtil.out, "  删除以后的数据:" + reset.toString());

        RouteDownloadStateBean bean = new RouteDownloadStateBean();
        bean.DownLoadState = 1;
        bean.RouteHash = cancel_route_hash;
        bean.DownloadProgress = 0;
        // Clearing the flag means the next DownloadStart records state 1 for whichever route
        // starts next.
        isStartDownload = false;

        //继续其他行程的下载
        List<String> listAll_new = ZnmApplication.dbManager.getRouteDownloadQueueAll();
        // The image loader is resumed only if the database queue still lists at least one route
        // after this one was removed.
        if (listAll_new.size() >= 1) {
            LogUtil.i(LogUtil.out, "恢复下载---");
            OtherImageLoader.getInstance().resume();
        }
    }

    /**
     * Measures the app's root directory with FileUtil.getDirSize and formats it as text with an
     * "M" suffix.
     */
    public String getCacheSumSize() {
        double sumSize = 0;
        File file = new File(AppInstances.getPathManager().getRootDir());
        sumSize = FileUtil.getDirSize(file);
        String formatDouble = "";
        // Truncates to two decimals without rounding. Example: 12.349 becomes "12.34M", while
        // 0.004 becomes 0.00 and returns the empty string.
        BigDecimal bigSumSize = new BigDecimal(sumSize).setScale(2, RoundingMode.DOWN);
        if (bigSumSize.doubleValue() > 0) {
            formatDouble = bigSumSize + "M";
        }
        return formatDouble;

    }

    /**
     * Moves state beans onto the handler's looper and posts them as RouteDownloadState events.
     * Every message sent here must carry a RouteDownloadStateBean in obj.
     */
    public Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RouteDownloadStateBean data = (RouteDownloadStateBean) msg.obj;
            EventBus.getDefault().post(new EventBusModel.RouteDownloadState(data));
            LogUtil.i(LogUtil.out, "  sendHandler_hash==" + data.RouteHash + "____等待下载==" + mRoute_hash);
        }
    };


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A null intent is ignored, before any state is reset.
        if (intent == null) return;
        LogUtil.i("out", "服务开启成功");

        downloadState = new RouteDownloadStateBean();
        initOptions();
        // Re-arms the no-network handling for the download started by this request.
        isNotNetWorkWarn = true;
        netType = intent.getIntExtra("netType", 0);
        Connect = intent.getBooleanExtra("Connect", false);
        // Connect false means a route request from the caller, which needs the serialized
        // downloadInfo extra; Connect true means the network came back.
        if (!Connect) {
            DownloadRouteInfo downloadInfo = (DownloadRouteInfo) intent.getSerializableExtra("downloadInfo");
            if (downloadInfo == null) return;
            mRoute_hash = downloadInfo.route_hash;
            cancelRoute_hash = downloadInfo.cancel_route_hash;
            mOrder_id = downloadInfo.order_id;
            //更新时间
            mUpdate_time = downloadInfo.update_time;
            download_progress = downloadInfo.download_prs;
            poi_download_progress = downloadInfo.poi_download_progess;
            resetDownLoad = downloadInfo.reset_down;

            LogUtil.i("out", "新开下载--" + downloadState.RouteHash + "_____" + mRoute_hash);
            // reset_down set means this request cancels cancel_route_hash instead of adding a
            // download.
            if (resetDownLoad) {//如果正在下载 == 点击了取消下载
                LogUtil.i("out", "下载中--" + downloadState.RouteHash + "   取消hash==" + cancelRoute_hash);
                //重置，本地 初始化下载数据库
                cancelDownload(cancelRoute_hash);

            } else {
                // An empty route hash adds nothing; otherwise the route is queued with a fixed
                // notice toast.
                if (!TextUtils.isEmpty(mRoute_hash))
                    addThread(download_progress, poi_download_progress, mRoute_hash, mOrder_id, mUpdate_time,"行程正在下载中");
            }

        } else {//如果是 恢复下载，则继续下载mRoute_hash
            // downloadState was just recreated, so only state 1 is set here before the optional
            // resume event.
            downloadState.DownLoadState = 1;

            // The resume event uses the route hash kept from an earlier request and is sent only
            // while the shared list still holds threads.
            if (Listthreads.size() > 0 && !TextUtils.isEmpty(mRoute_hash)) {
                LogUtil.i(LogUtil.out, " 网络重新连接，请求重新下载==" + mRoute_hash + "___" + Listthreads.size());
                downloadState.RouteHash = mRoute_hash;
                downloadState.DownloadProgress = 0;
                isStartDownload = true;
                sendHandler.sendMessage(sendHandler.obtainMessage(2, downloadState));
            }
        }
    }
}
