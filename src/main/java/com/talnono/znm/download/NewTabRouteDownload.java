/*
 * Decides which route orders to offer for offline download, and starts the download service for
 * them once the user agrees. Construction runs initVariables, which reads the last decline time
 * and then calls CheckUpdate. CheckUpdate filters the orders, reads each route's saved progress
 * from the database, and queues matching routes into two parallel lists while it fetches their
 * update time over HTTP. If anything was queued, a one-time dialog is shown. Its confirm button
 * posts to mHandler, which walks the lists and passes each route's progress and the latest update
 * time to ServiceManager.
 */
package com.talnono.znm.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.bean.RouteCheckUpdateBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.OtherImageLoader;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewTabRouteDownload {
    private final String TAG = "out";
    private Context mContext;
    /**
     * Kept in step with RouteOrderIdList: the same index holds a route's hash here and its order
     * id there, since CheckUpdate adds both together and mHandler reads both by the same index.
     */
    private List<String> RouteHashList = new ArrayList<>();//需要下载的 route_hash 值
    private List<String> RouteOrderIdList = new ArrayList<>();//需要下载的路线对应的 orderId

    // 从数据库 读取  poi 点的下载状态
    private int poi_download_progress = 0;

    /**
     * First entry of the database download queue for the route last read by getDownloadProgress;
     * empty when that queue had no entries.
     */
    private String QueueRouteHash;
    /**
     * Parsed from the last entry of that same queue; 0 when the queue is empty.
     */
    private int automatically_download;

    //标记是否显示下载对话框
    private boolean mShowDownloadDialog = false;

    //这是下载 dialog 类
    private CommonDialog donloadDialog;

    /**
     * Replaced on every getDownloadProgress call with the database record for that route.
     */
    private RouteDownloadBean downloadBean;

    //网络类型
    private int netType;

    //修改路线 修改的时间
    private String route_update_time;

    //路线列表数据源
    private ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> mOrderInfoBeanList;

    //为了保证弹框只弹一次
    private boolean showDialog = true;

    /**
     * Constructing the object runs the whole check, including the dialog, because initVariables
     * ends by calling CheckUpdate.
     */
    public NewTabRouteDownload(Context context, ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> mOrderInfoBeanList) {
        this.mContext = context;
        this.mOrderInfoBeanList = mOrderInfoBeanList;
        initVariables();
    }

    public void CheckUpdate() {
        if (OtherImageLoader.getInstance() != null) {
            OtherImageLoader.getInstance().resume();
        }
        if (mOrderInfoBeanList.size() > 0) {
            for (HomeOrderAllBean.HomeRouteOrderInfoBean item : mOrderInfoBeanList) {
                int order_status = ConvertUtils.stringToInt(item.order_status);
                int child_status = ConvertUtils.stringToInt(item.child_status);

                //订单状态为6，或状态为2且子状态不小于3
                if (order_status == 6 || (order_status == 2 && child_status >= 3)) {
                    HomeOrderAllBean.HomeRouteAllBean route_list = item.route_list;
                    if (route_list != null && !TextUtils.isEmpty(route_list.route_hash)) {
                        //读取该路线的下载进度
                        getDownloadProgress(item.route_list.route_hash);
                        if (!TextUtils.isEmpty(item.route_list.start_date)) {
                            //计算距离出发天数
                            int day = DateTimeUtils.getDayCount(DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd"),
                                    DateTimeUtils.formatDate(item.route_list.start_date, "yyyy-MM-dd"));
                            // A route is queued only when the dialog is allowed, the route has no
                            // stored progress (0 or less) and the day count is 1 to 3; for example
                            // a count of 2 qualifies, while 0 or 4 does not.
                            if (mShowDownloadDialog && downloadBean.download_progress <= 0 && day > 0 && day <= 3) {
                                RouteHashList.add(item.route_list.route_hash);
                                RouteOrderIdList.add(item.order_id);
                                // The update time arrives asynchronously into the shared
                                // route_update_time field, which mHandler reads only when the user
                                // confirms.
                                getUpdaTimeList(item.route_list.route_hash);
                            }
                        }

                    }
                }
            }
        }

        // No dialog is shown when no route was queued.
        if (RouteHashList.size() > 0) {
            showDownloadDialog();
        }
    }

    public void StartDownloadService(String routeHash, String orderId, String route_update_time) {
        // Reads the shared downloadBean and poi_download_progress fields rather than arguments, so
        // getDownloadProgress must have run for this same route just before.
        DownloadRouteInfo downloadRouteInfo = new DownloadRouteInfo(
                downloadBean.download_progress, poi_download_progress, routeHash, route_update_time, orderId);
        ServiceManager.startDownloadRoute(mContext, downloadRouteInfo);
    }

    /**
     * Loads the stored download state, POI progress and download queue for one route into the
     * shared fields; an empty hash leaves all of them unchanged.
     */
    public void getDownloadProgress(String route_hash) {
        if (!TextUtils.isEmpty(route_hash)) {
            QueueRouteHash = "";
            automatically_download = 0;
            poi_download_progress = 0;

            if (downloadBean != null) {
                downloadBean.resetData();
            } else {
                downloadBean = new RouteDownloadBean();
            }

            downloadBean = ZnmApplication.dbManager.getDownloadState(route_hash);
            poi_download_progress = ZnmApplication.dbManager.getPointProgress(route_hash);

            List<String> downloadQueue = ZnmApplication.dbManager.getRouteDownloadQueue(route_hash);

            // With a queue of two entries, say a hash followed by "1", QueueRouteHash gets the
            // hash and automatically_download gets 1; a non-numeric last entry makes
            // Integer.parseInt throw NumberFormatException.
            if (downloadQueue.size() > 0) {
                LogUtil.i(TAG, "QueueRouteHash===" + QueueRouteHash);
                QueueRouteHash = downloadQueue.get(0);
                automatically_download = Integer.parseInt(downloadQueue.get(downloadQueue.size() - 1));
            }
        }
    }

    /**
     * Asks the server for the route's last change time and stores it in route_update_time; errors
     * are only logged and shown as a toast, and the field keeps its previous value.
     */
    public void getUpdaTimeList(String route_hash) {
        ZnmHttpQuery<RouteCheckUpdateBean> replyHotQuery = new ZnmHttpQuery<>(mContext,
                RouteCheckUpdateBean.class,
                new BaseHttpQuery.OnQueryFinishListener<RouteCheckUpdateBean>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        LogUtil.i(TAG, "errCode==" + errCode + "   errmsg==" + errMsg);
                        ToastUtil.show(mContext, errMsg);
                    }

                    @Override
                    public void onFinish(RouteCheckUpdateBean result) {
                        if (result != null) {
                            if (result.data != null && !TextUtils.isEmpty(result.data.update_time)) {
                                LogUtil.i(LogUtil.out, "  行程修改时间---" + result.data.update_time);
                                route_update_time = result.data.update_time;
                            }
                        }
                    }
                });
        replyHotQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/checkRouteUpdate?route_hash=%s", route_hash)));
    }

    /*
    @desc:初始化各变量
    */
    public void initVariables() {
        // The stored time is written only by the decline button in showDownloadDialog; once the
        // day count since then is above 0, the dialog is allowed again.
        long downloadDialogCountTime = PreferencesUtils.getLong("key_customized_dialog_count_time");
        long currentTime = System.currentTimeMillis();
        int differDays = DateTimeUtils.getDayCount(downloadDialogCountTime + "", currentTime + "");
        //如果时间大于 24小时或者是第一次使用 就将mShowDownload 设置为true
        if (downloadDialogCountTime > 0) {
            mShowDownloadDialog = differDays > 0;
        } else {
            mShowDownloadDialog = true;
        }
        netType = NetWorkUtils.getNetworkType(mContext);
        // Cleared before CheckUpdate runs, since CheckUpdate only appends to these lists.
        RouteHashList.clear();
        RouteOrderIdList.clear();
        route_update_time = "";
        CheckUpdate();
    }



    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * object and runs handleMessage there; the message's what value is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            for (int i = 0; i < RouteHashList.size(); i++) {
                String routeHash = RouteHashList.get(i);
                String orderId = RouteOrderIdList.get(i);
                // Re-reads this route's state so that StartDownloadService sends this route's own
                // progress and not the values left over from the last route read in CheckUpdate.
                getDownloadProgress(routeHash);
                StartDownloadService(routeHash, orderId, route_update_time);
                if (donloadDialog != null && donloadDialog.isShowing()) {
                    donloadDialog.dismiss();
                }
                LogUtil.i(TAG, "routeHash===" + routeHash + "  orderId==" + orderId);
            }

        }
    };

    public void showDownloadDialog() {
        // Shows nothing unless the context is a TabMainActivity, and shows at most once per
        // instance because showDialog is cleared after the first display.
        if (mContext != null && mContext instanceof TabMainActivity && showDialog) {
            String content = "您的旅程即将开始，建议您提前下载好行程，以便无网络时也能查看。";
            // A network type of 1 adds a non-Wi-Fi reminder to the message.
            if (NetWorkUtils.getNetworkType(mContext) == 1) {
                content = "您的旅程即将开始，建议您提前下载好行程，以便无网络时也能查看。 \n 提醒：当前为非Wi-Fi环境";
            }

            donloadDialog = new CommonDialog(mContext, "温馨提示", content);
            donloadDialog.show();
            donloadDialog.setOkButtonClickListener("开始下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "确认开始下载");
                    // Downloads start through mHandler rather than in the click listener, and the
                    // handler loop dismisses the dialog.
                    mHandler.sendEmptyMessage(1);
                }
            });

            donloadDialog.setCancelButtonClickListener("暂不", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "点击了暂不");
                    // Recording the decline time suppresses the dialog in later instances until
                    // initVariables sees a day count above 0.
                    PreferencesUtils.putLong("key_customized_dialog_count_time", System.currentTimeMillis());
                    donloadDialog.dismiss();
                }
            });
            showDialog = false;
        }
    }


}
