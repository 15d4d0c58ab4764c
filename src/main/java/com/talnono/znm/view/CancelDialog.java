/*
 * Asks the server for orders that were cancelled, then either opens CancelOrderActivity with their
 * texts or posts one notification per order. The request is asynchronous, and the context, push
 * model, texts and query live in static fields. show sets them, and the callback and
 * showNotification read them, so a later show call overwrites what an earlier pending callback
 * will use. Which outcome happens depends on whether show was given a push model, whether this
 * app's activity is on top, and the stored show preference.
 */
package com.talnono.znm.view;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.talnono.app.R;
import com.talnono.znm.activity.CancelOrderActivity;
import com.talnono.znm.activity.OrderDetailActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.CancelOrderBean;
import com.talnono.znm.bean.ConnectModel;
import com.talnono.znm.protocol.ProtocolRequest;

import java.util.HashMap;
import java.util.List;

public class CancelDialog {

    static Context context;
    static String[] data;
    static ProtocolRequest<CancelOrderBean> query;
    static CancelOrderBean bean;
    static ConnectModel pushModel;

    /**
     * Returns the stored "showClosedOrderInfo" preference. It gates both the dialog path for
     * pushes and the notification fallback.
     */
    public static boolean hasShowAd() {
        boolean showAd = PushPrefs.getBoolean(ZnmApplication.getAppContext(), "showClosedOrderInfo");// 是否弹出取消订单提示框
        return showAd;
    }


    /**
     * Compares the package of the top activity in the most recent task with this app's package. It
     * reads only the first entry of the task list.
     */
    static boolean isRunningForeground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo currentTaskInfo = tasks.get(0);
        ComponentName currentActivity = currentTaskInfo.topActivity;
        String currentPackageName = currentActivity.getPackageName();

        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }


    public static void show(Context context) {
        show(context, null);
    }

    /**
     * The statics are assigned before the request starts so that the callback and showNotification
     * can use them. A null pushModel marks a local call.
     */
    public static void show(final Context context, final ConnectModel pushModel) {
        CancelDialog.context = context;
        CancelDialog.pushModel = pushModel;

        LogUtil.log("CancelOrderBean========reqest");
        query = new ProtocolRequest<>(context, CancelOrderBean.class, new BaseHttpQuery.OnQueryFinishListener<CancelOrderBean>() {

            @Override
            public void onError(int code, String msg) {
                LogUtil.log("CancelOrderBean========onError");
            }


            @Override
            public void onFinish(CancelOrderBean bean) {
                LogUtil.log("CancelOrderBean========onFinish");
                boolean isShowDialog = false;
                // Only a response with code 1 and a non-empty data list goes on. Anything else, or
                // an error, is only logged.
                if (bean != null && bean.code == 1 && !ListUtils.isEmpty(bean.data)) { // 有取消的订单
                    data = new String[bean.data.size()];
                    for (int i = 0; i < bean.data.size(); i++) {
                        data[i] = bean.data.get(i).text;
                        LogUtil.log("CancelOrderBean========onFinish===" + data[i]);
                    }

                    // A local call always opens the activity. A push opens it only when the app is
                    // on top and the preference is true. Otherwise notifications are posted only
                    // if the preference is true. For example, a push arriving while the app is in
                    // the background with the preference true posts one notification per order;
                    // with the preference false nothing is shown.
                    if (pushModel == null) { // 本地调用
                        isShowDialog = true;
                        LogUtil.log("===================showDialogtrue");
                    } else {
                        isShowDialog = (isRunningForeground(context) && hasShowAd());
                        LogUtil.log("===================isRunningForeground=======" + isRunningForeground(context) + "==========hasShowAd+====" + hasShowAd());
                    }

                    if (isShowDialog) {

                        CancelOrderActivity.enter(context, data);

                    } else {

                        if (hasShowAd()) {
                            for (CancelOrderBean.CancelOrderData cancelOrderData : bean.data) {
                                showNotification(cancelOrderData.order_id, "取消订单通知", cancelOrderData.text);
                            }
                        }
                    }

                } else {
                    LogUtil.log("CancelOrderBean========Empty");
                }
            }
        });

        // The request sends no parameters.
        HashMap params = new HashMap();
        query.request(ApiUrls.getUrl("custom/getremindorder"), params);


    }

    /**
     * Uses the static context, so show must have run first. The orderId also serves as the
     * notification tag.
     */
    static void showNotification(String orderId, String title, String message) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A request code taken from uptime gives each order its own PendingIntent. Because of
        // this, FLAG_UPDATE_CURRENT does not overwrite an earlier order's order_id extra.
        int requestCode = (int) SystemClock.uptimeMillis();
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        PendingIntent pt = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 使用Notification.Builder构造Notification对象
        Notification.Builder builder = new Notification.Builder(context);
        // DEFAULT_ALL turns on the default sound, vibration and lights. Auto-cancel dismisses the
        // notification when it is tapped, and the tap opens OrderDetailActivity for that order.
        builder.setDefaults(Notification.DEFAULT_ALL).// 所有效果集合
                setAutoCancel(true).setSmallIcon(R.drawable.znm_icon).setTicker(message).setContentTitle(title).setContentText(message).setContentIntent(pt);
        // Each notification is tagged with its order_id, so orders in a batch stay visible side by
        // side.
        Notification notify = builder.getNotification();
        // 使用nm的notify函数发送一个通知
        nm.notify(orderId, 0, notify);
    }
}
