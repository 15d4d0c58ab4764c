package com.talnono.znm.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;
import com.talnono.designer_app.designer_bean.PushOrderStatusBean;
import com.talnono.designer_app.temp.DesignerOrderDetailedActivity;
import com.talnono.znm.activity.CustomOrderListActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.SystemInfoActivity;
import com.talnono.znm.activity.SystemMiaoActivity;
import com.talnono.znm.activity.VoucherActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.ConnectModel;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;

import java.util.Calendar;

import io.rong.eventbus.EventBus;

public class ZnmPushReceiver extends BroadcastReceiver {

    private static int messageCount;
    private final int MSG_TYPE_LINK = 1;            //加载图文链接
    private final int MSG_TYPE_COLLECTION = 2;      //话题信息收藏消息
    private final int MSG_TYPE_ORDER_DETAIL = 3;    //订单详情
    private final int MSG_TYPE_ORDER_LIST = 4;      //订单列表
    private final int MSG_TYPE_ORDER_ROUTE = 5;     //地接线路详情
    private final int MSG_TYPE_ORDER_SYSTEM_MESSAGE = 6; //系统消息
    private final int MSG_TYPE_COUPON_LIST = 7;     //优惠券、红包列表
    private final int MSG_TYPE_POI = 8;            //POI详情
    private final int MSG_TYPE_CITY = 9;            //城市的详情
    private final int MSG_TYPE_DESIGNER = 10;       //设计师的详情
    private final int MSG_TYPE_ORDER_STATUS = 11;   //定制游推送订单状态
    private final int MSG_TYPE_DESIGNER_NEW_ORDER = 12;   //客户下新订单
    private final int MSG_TYPE_DESIGNER_ORDER_STATUS = 13;   //设计师更新订单状态
    private final int MSG_TYPE_RESERVE_COMMODIFT_LIST = 14;   //商品预订列表的更新

    private final int ORDER_TYPE_ROUTE = 1;         //地接线路订单
    private final int ORDER_TYPE_TEL = 2;           //电话预定
    private final int ORDER_TYPE_DOOR = 3;           //上门调研

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.i("znmpushReceiver onReceive");

        // The push payload must arrive as a serializable PushModel under "pushMessage"; if it is
        // missing or another type, nothing is shown.
        ConnectModel.PushModel data = (ConnectModel.PushModel) intent.getSerializableExtra("pushMessage");

        LogUtil.i("receiver data==" + data);

        if(data !=null)
        {
            LogUtil.i("receiver data==" + data.content);
        }

        // msg_type is required; without it the push is ignored completely, so no counters change
        // and no notification appears.
        if (data != null && data.options != null && !TextUtils.isEmpty(data.options.msg_type)) {
            handlerPushProcess(context, data);
        }
    }

    /**
     * 消息推送处理
     *
     * @param context
     * @param data    消息数据
     */
    private void handlerPushProcess(Context context, ConnectModel.PushModel data) {
        Intent i = new Intent();
        i.putExtra("pushFlag", true);

        // msg_type is non-empty here, but a non-numeric value throws NumberFormatException and the
        // push is dropped with no notification.
        int type = Integer.parseInt(data.options.msg_type);

        int data_type = 0;
        if (!TextUtils.isEmpty(data.options.data_type)) {
            data_type = Integer.parseInt(data.options.data_type);
        } else {
            // With no data_type the value is 4, so the order-detail and system-message branches
            // below set no target activity for it.
            data_type = 4;
        }
        LogUtil.e("znm:wcl==============", "=============" + data.toString());

        //落地页，有url,还有title
        switch (type) {
            case MSG_TYPE_LINK:
                i.putExtra("url", data.options.msg_url);
                i.putExtra("title", data.title);
                i.setClass(context, WebViewActivity.class);

                // Counter update, stored preview and event post go together so the message badge
                // and the latest-title display stay in step.
                ZnmApplication.addMsgInfo(ZnmApplication.getMsgInfo() + 1);
                PreferencesUtils.putString("key_news_title", data.content);
                // Stored as whole seconds since the epoch in string form, e.g. 1700000000123 ms is
                // saved as "1700000000".
                PreferencesUtils.putString("key_news_time", (System.currentTimeMillis() / 1000) + "");
                EventBus.getDefault().post(new EventBusModel.MsgCount(-1, ZnmApplication.getMsgInfo(),1));
                break;
            case MSG_TYPE_ORDER_DETAIL:
                i.putExtra("order_id", data.options.data_id);
                i.putExtra("znm_order_type", data.options.data_type);                            //数据类型：1地接 2非地接 3定制游 4商品预订  消息类型为3的订单详情也需要带上
                // Only route orders (data_type 1) get a target activity here; for other types the
                // notification below falls back to the app's launch activity.
                if (data_type == ORDER_TYPE_ROUTE) {
                    i.setClass(context, RouteOrderDetailActivity.class);
                }
                break;
            case MSG_TYPE_ORDER_LIST:
                i.setClass(context, CustomOrderListActivity.class);
                break;
            case MSG_TYPE_ORDER_ROUTE:
                i.putExtra("data_id", data.options.data_id);
                i.setClass(context, RouteDetailActivity.class);
                break;
            case MSG_TYPE_ORDER_SYSTEM_MESSAGE:

                //系统消息 data_type 类型 1：系统消息 2：系统喵 3：通知消息
                if (data_type == 1) {
                    i.setClass(context, SystemInfoActivity.class);
                    ZnmApplication.addMsgInfo(ZnmApplication.getMsgInfo() + 1);
                    PreferencesUtils.putString("key_news_title", data.content);
                    PreferencesUtils.putString("key_news_time", (System.currentTimeMillis() / 1000) + "");
                    EventBus.getDefault().post(new EventBusModel.MsgCount(-1, ZnmApplication.getMsgInfo(),data_type));
                } else if (data_type == 2) {
                    // Types 2 and 3 both open SystemMiaoActivity, and only the intent action tells
                    // the two lists apart.
                    i.setAction("systemmiao");
                    i.setClass(context, SystemMiaoActivity.class);
                    ZnmApplication.addMsgMiao(ZnmApplication.getMsgMiao() + 1);
                    PreferencesUtils.putString("key_miao_title", data.content);
                    PreferencesUtils.putString("key_miao_time", (System.currentTimeMillis() / 1000) + "");
                    EventBus.getDefault().post(new EventBusModel.MsgCount(-1, ZnmApplication.getMsgMiao(),data_type));
                } else if(data_type ==3){
                    i.setAction("notice");
                    i.setClass(context, SystemMiaoActivity.class);
                    ZnmApplication.addMsgNotice(ZnmApplication.getMsgNotice() + 1);
                    PreferencesUtils.putString("key_notice_title", data.content);
                    PreferencesUtils.putString("key_notice_time", (System.currentTimeMillis() / 1000) + "");
                    EventBus.getDefault().post(new EventBusModel.MsgCount(-1, ZnmApplication.getMsgNotice(),data_type));
                }
                break;
            case MSG_TYPE_COUPON_LIST:
                i.setClass(context, VoucherActivity.class);
                break;
            case MSG_TYPE_POI:
                i.putExtra("data_id", data.options.data_id);
                i.setClass(context, PointDetailActivity.class);
                break;

            case MSG_TYPE_DESIGNER:
                i.putExtra("data_id", data.options.data_id);
                i.setClass(context, DesignerDetailActivity.class);
                break;
            case MSG_TYPE_ORDER_STATUS:
                EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(true,data.options.data_id));
                LogUtil.i("ZnmReceiver order status updated");
                LogUtil.e(data.toString());
                i.putExtra("order_id", data.options.data_id);
                i.putExtra("order_type", "" + type);
                // Parsed again from the raw string rather than reusing data_type; both give the
                // same result, because empty strings are excluded before parsing.
                if (!TextUtils.isEmpty(data.options.data_type) && (Integer.parseInt(data.options.data_type) == 1)) {
                    i.setClass(context, RouteOrderDetailActivity.class);
                }
                ZnmApplication.addMsgNotice(ZnmApplication.getMsgNotice() + 1);
                PreferencesUtils.putString("key_notice_title", data.content);
                PreferencesUtils.putString("key_notice_time", (System.currentTimeMillis() / 1000) + "");
                // Category 3 is passed literally because data_type here is the order type, not the
                // message-list category used by MsgCount.
                EventBus.getDefault().post(new EventBusModel.MsgCount(-1, ZnmApplication.getMsgNotice(),3));
                break;
            case MSG_TYPE_DESIGNER_NEW_ORDER://客户下新订单：
                EventBus.getDefault().post(new EventBusModel.BasePushOederId(data.options.data_id, "" + type,"12"));
                i.putExtra("orderstatus",new PushOrderStatusBean(data.options.data_id,""+type));
                // Defaults to false when the preference is absent, so outside the designer app no
                // component is set here.
                if (PreferencesUtils.getBoolean("app_type_is_desiner"))
                    i.setClass(context,DesignerTabMainActivity.class);
                break;
            case MSG_TYPE_DESIGNER_ORDER_STATUS://设计师更新订单状态：
                EventBus.getDefault().post(new EventBusModel.BasePushOederId(data.options.data_id, "" + type,"13"));
                // Only the order id is taken from the bean; the message type passed alongside it
                // is discarded here.
                i.putExtra("order_id",new PushOrderStatusBean(data.options.data_id,""+type).getOrder_id());
                // The notice counter and stored preview are updated only in the designer app,
                // unlike type 11, which updates them for every user.
                if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                    i.setClass(context,DesignerOrderDetailedActivity.class);
                    ZnmApplication.addMsgNotice(ZnmApplication.getMsgNotice() + 1);
                    PreferencesUtils.putString("key_notice_title", data.content);
                    PreferencesUtils.putString("key_notice_time", (System.currentTimeMillis() / 1000) + "");
                    EventBus.getDefault().post(new EventBusModel.MsgCount(-1, ZnmApplication.getMsgNotice(),3));
                }
                break;
            case MSG_TYPE_RESERVE_COMMODIFT_LIST:
                LogUtil.i("out","商品预订列表已经推送了！！！"+data.options.data_id);
                // This type only refreshes screens already open and sets no activity, yet it still
                // falls through to the notification below.
                EventBus.getDefault().post(new EventBusModel.RefreshaAllBookPricingData(data.options.data_id));
                EventBus.getDefault().post(new EventBusModel.RefreshaHomeBookingMarker(false));

                break;
        }
        // Counts every handled push whatever its type; the count is static, so it lasts only as
        // long as the process.
        messageCount++;

        LogUtil.i("znm", "接收到了消息" + type);

        // userManager and userInfo are fetched but not read afterwards.
        UserManager userManager = AppInstances.getUserManager(ZnmApplication.getInstance());
        LoginRegBean.UserInfoBean userInfo = UserManager.localUserInfo;
        // Reduces to isRemind() && (type != 6 || type != 3), which is always true once isRemind()
        // passes, so every push type posts a notification and the isLogin() check never decides
        // anything.
        if (isRemind() && (type != MSG_TYPE_ORDER_SYSTEM_MESSAGE ||
                (type == MSG_TYPE_ORDER_SYSTEM_MESSAGE && (type != MSG_TYPE_ORDER_DETAIL ||
                        (type == MSG_TYPE_ORDER_DETAIL && AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin()))))) {
            NotificationManager sysNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (i.getComponent() == null) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    i.setComponent(launch.getComponent());
                }
            }
            // The request code comes from uptimeMillis so pushes at different moments get distinct
            // PendingIntents; with FLAG_UPDATE_CURRENT a repeated code would overwrite the extras
            // of an earlier pending intent.
            PendingIntent pi = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), i, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder nb = new Notification.Builder(context);
            // DEFAULT_ALL applies the system sound, vibration and lights even when no-disturb mode
            // is active during allowed hours.
            nb.setDefaults(Notification.DEFAULT_ALL);//使用默认的声音、震动和灯光
            Notification nf = nb.setAutoCancel(true)
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.logo)).getBitmap())
                    .setTicker(data.content)
                    .setContentTitle(data.title)
                    .setContentText(data.content)
                    .setContentIntent(pi).getNotification();

            // A fixed notification id of 0 means each new push replaces the one already shown
            // instead of stacking.
            sysNotifyManager.notify(0, nf);
        }
    }

    /**
     * 是否提醒
     */
    private boolean isRemind() {
        // Both switches default to on, so notifications are shown until the user turns either of
        // them off.
        if (!(PreferencesUtils.getBoolean("newMsgNotice", true)
                && PreferencesUtils.getBoolean("orderPushRemind", true))) {
            return false;//不提醒
        }
        if (PreferencesUtils.getBoolean("noDisturbMode")) {
            Calendar calendar = DateTimeUtils.getCalendar();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Both bounds are exclusive, so alerts happen only from 09:00 through 21:59; pushes at
            // 8 or 22 o'clock stay silent.
            return hour > 8 && hour < 22;
        } else {
            return true;
        }
    }
}
