/*
 * Gives callers one place to launch background work. Location and statistics run as plain started
 * services, while route downloads and consultation replies are queued on their JobIntentService
 * subclasses with fixed job ids. Each launch packs its input into intent extras under fixed keys.
 */
package com.talnono.znm.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.talnono.designer_app.advisory.ReplySubmitDataBean;
import com.talnono.designer_app.advisory.ReplySubmitIntentService;
import com.talnono.znm.download.DownloadRouteInfo;
import com.talnono.znm.download.NewRouteDownloadService;

/**
 * 启动各个后台服务
 */
public class ServiceManager {

    /**
     * JobIntentService requires the same job id every time work is queued for a given service
     * class, so both route download entry points share 1001 and reply submission uses 1002.
     */
    private static final int JOB_ID_ROUTE_DOWNLOAD = 1001;
    private static final int JOB_ID_REPLY_SUBMIT = 1002;

    private ServiceManager() {
    }

    /**
     * 定位一次，结果见 LocationService
     */
    public static void startLocationService(Context context) {
        context.startService(new Intent(context, LocationService.class));
    }

    /**
     * 下载、更新或取消（info.reset_down）一条行程的离线数据
     */
    public static void startDownloadRoute(Context context, DownloadRouteInfo info) {
        Intent intent = new Intent(context, NewRouteDownloadService.class);
        intent.putExtra("downloadInfo", info);
        // A JobIntentService handles queued intents one at a time, so download requests and
        // network change requests are processed in the order they were queued.
        JobIntentService.enqueueWork(context, NewRouteDownloadService.class, JOB_ID_ROUTE_DOWNLOAD, intent);
    }

    /**
     * 网络状态变化：connect 为 true 时继续下载队列中的行程
     */
    public static void startDownloadRoute(Context context, boolean connect, int netType) {
        Intent intent = new Intent(context, NewRouteDownloadService.class);
        // This intent carries no downloadInfo extra; only Connect and netType are set.
        intent.putExtra("Connect", connect);
        intent.putExtra("netType", netType);
        JobIntentService.enqueueWork(context, NewRouteDownloadService.class, JOB_ID_ROUTE_DOWNLOAD, intent);
    }

    /**
     * 上传保存的文章统计数据
     */
    public static void startStatisticsService(Context context) {
        context.startService(new Intent(context, StatisticsService.class));
    }

    /**
     * 后台提交设计师对咨询的回复（含图片上传）
     */
    public static void startReplyService(Context context, ReplySubmitDataBean data) {
        Intent intent = new Intent(context, ReplySubmitIntentService.class);
        intent.putExtra("replyInfo", data);
        JobIntentService.enqueueWork(context, ReplySubmitIntentService.class, JOB_ID_REPLY_SUBMIT, intent);
    }
}
