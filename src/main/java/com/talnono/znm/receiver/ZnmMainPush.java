/*
 * Routes incoming push notifications from Xiaomi, Huawei or JPush to app screens and in-app
 * refresh events, and registers the device with whichever of those channels the ROM selects.
 * initPush, setPushStatus and bindPushPlatform always test the ROM in the same order: MIUI first,
 * then EMUI, then JPush. This keeps the channel that is enabled, toggled and reported to the
 * server the same. pushProcess reads a payload's action and uri. If the app is running it starts
 * the target screen directly; otherwise it starts SplashActivity with a numeric pushFlow code and
 * extras that getIntents can turn back into a screen stack, and getPushFlowByUri gives the same
 * code from a uri string. refreshUIByPush fans a push out to EventBus events and preference flags,
 * and many branches both read and flip the shared app_type_is_desiner preference to move between
 * the user and designer home screens.
 */
package com.talnono.znm.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.talnono.designer_app.advisory.activity.DesignerAdvisoryDetailActivity;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;
import com.talnono.designer_app.temp.DesignerOrderDetailedActivity;
import com.talnono.znm.activity.AttentionHistoryListActivity;
import com.talnono.znm.activity.CommodityStatusDetailActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.ExperienceDetailActivity;
import com.talnono.znm.activity.NewUserTaskActivity;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.ReserveOrderDetailActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.activity.SplashActivity;
import com.talnono.znm.activity.StudioDetailActivity;
import com.talnono.znm.activity.SubmitRequirementActivity;
import com.talnono.znm.activity.SystemMiaoActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.activity.ThemeDesignerListActivity;
import com.talnono.znm.activity.VoucherActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.advisory.activity.AdvisoryDetailActivity;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.ThreadPoolManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.RomUtils;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static members; every method reaches the app through ZnmApplication.getInstance() or
 * a Context passed in, so no instance state is kept.
 */
public class ZnmMainPush {

    /**
     * Boolean extra key that pushProcess puts on every SplashActivity intent it starts, marking
     * that launch as coming from a notification.
     */
    public static final String FROM_PUSH = "fromPush";

    /**
     * Values of a payload's action field: 1 opens an in-app screen chosen by uri, 2 opens uri as a
     * web page, and 3 refreshes orders. Any other value takes the last branch of pushProcess,
     * which opens the message tab or the splash screen.
     */
    public static final String PUSH_ACTION_TO_APP = "1";
    public static final String PUSH_ACTION_TO_WEB = "2";
    public static final String PUSH_ACTION_TO_REFRESH = "3";

    /**
     * Type codes compared by the refresh helpers. 1 and 2 are checked against the type argument in
     * updateMsgStatus, while 46, 14 and 53 are checked against msgType in remindNewVoucher,
     * updateOrderStatus and remindNewCertification.
     */
    public static final String MSG_TYPE_ZNM_ACTIVITY = "1";
    public static final String MSG_TYPE_NOTICE = "2";
    public static final String MSG_TYPE_RY = "3";
    public static final String MSG_TYPE_NEW_VOUCHER = "46";
    public static final String MSG_TYPE_NEW_GOODS = "14";
    public static final String MSG_TYPE_NEW_CERTIFICATION = "53";

    /**
     * Uri strings that pushProcess matches when action is 1. message_tab and dingzhi_tab have no
     * entry in getPushFlowByUri, so for them it returns -1.
     */
    public static final String  PUSH_URI_MESSAGE = "message_tab";                   //系统消息
    public static final String  PUSH_URI_CUSTOMIZE = "dingzhi_tab";                 //定制行程
    public static final String  PUSH_URI_TOPIC = "special_detail";

    public static final String  PUSH_URI_BOOKING_GOODS_LIST = "booking_goods_list";
    public static final String  PUSH_URI_TRIP_ORDER_DETAIL = "trip_order_detail";
    public static final String  PUSH_URI_BOOKING_ORDER_DETAIL = "booking_order_detail";

    public static final String  PUSH_URI_NEW_TRAVEL_EXPERIENCE = "travel_journal_detail";
    public static final String  PUSH_URI_LATEST_ORDER = "designer_new_order";                    //设计师端

    public static final String  PUSH_URI_NEW_QUESTION = "consult_new_question";
    public static final String  PUSH_URI_NEW_REPLAY = "consult_new_answer";
    public static final String  PUSH_URI_MESSAGE_DETAIL = "message";
    public static final String  PUSH_URI_CONSULT_ORDER_DETAIL = "consult_order_detail";
    public static final String  PUSH_URI_SHOW_GIFT = "new_gift";
    public static final String  PUSH_URI_DESIGNER_NEW_CONSULT_ORDER = "designer_consult_accept_order_list";
    public static final String  PUSH_URI_DESIGNER_CONSULT_ORDER_DETAIL = "designer_consult_order_detail";
    public static final String  PUSH_URI_NEW_TASK = "tripfund_activity_panel";
    /**
     * Holds the same string as PUSH_URI_BOOKING_INFO_CHANGED. One booking_info_change push
     * therefore opens the voucher list in pushProcess when action is 1, and refreshes reserve
     * orders in refreshReserveOrder when action is 3.
     */
    public static final String  PUSH_URI_VOUCHER_LIST = "booking_info_change";
    public static final String  PUSH_URI_DESIGNER_TRIP_ORDER_DETAIL = "designer_trip_order_detail";

    public static final String  PUSH_URI_INVITE_CONTACT = "consult_need_callback";
    public static final String  PUSH_URI_ATTENTION_MSG = "social_msg_list";

    public static final String  PUSH_URI_BOOKING_INFO_CHANGED = "booking_info_change";
    public static final String  PUSH_URI_COMMENT_REPLY = "comment_reply";

    /**
     * Deep-link flow codes 1 to 12 for getIntents; their targets take ids from query parameters of
     * the launching intent's data Uri, not from extras.
     */
    public static final int PROCESS_HOME_CUSTOMIZE = 1;
    public static final int PROCESS_DESIGNER_CUSTOMIZE = 2;
    public static final int PROCESS_STUDIO_CUSTOMIZE = 3;
    public static final int PROCESS_ACTIVITY_CUSTOMIZE = 4;
    public static final int PROCESS_DESIGNER_DETAIL = 5;
    public static final int PROCESS_ROUTE_DETAIL = 6;
    public static final int PROCESS_POINT_DETAIL = 7;
    public static final int PROCESS_BRAND_DETAIL = 8;
    public static final int PROCESS_GOODS_DETAIL = 9;
    public static final int PROCESS_BUY_GOODS = 10;
    public static final int PROCESS_WEB_VIEW = 11;
    public static final int PROCESS_DESIGNER_SHOP = 12;

    /**
     * Push flow codes start at 1001 so they stay apart from the 1 to 12 deep-link codes and both
     * fit in one switch in getIntents. pushProcess puts them on splash intents as the pushFlow
     * extra, and getPushFlowByUri returns them for uri strings.
     */
    public static final int PUSH_PROCESS_NOTICE = 1001;
    public static final int PUSH_PROCESS_BOOKING_GOODS_LIST = 1002;
    public static final int PUSH_PROCESS_TRIP_ORDER_DETAIL = 1003;
    public static final int PUSH_PROCESS_BOOKING_ORDER_DETAIL = 1004;
    public static final int PUSH_PROCESS_TOPIC_DETAIL = 1005;
    public static final int PUSH_PROCESS_ADVISORY_DETAIL = 1006;
    public static final int PUSH_PROCESS_DESIGNER_QUESTION_LIST = 1007;
    public static final int PUSH_PROCESS_DESIGNER_ADVISORY_DETAIL = 1008;
    public static final int PUSH_PROCESS_NEW_TASK = 1009;
    public static final int PUSH_PROCESS_VOUCHER_LIST = 1010;
    public static final int PUSH_PROCESS_DESIGNER_TRIP_ORDER_DETAIL = 1011;
    public static final int PUSH_PROCESS_DESIGNER_LATEST_ORDER = 1012;
    public static final int PUSH_PROCESS_EXPERIENCE_DETAIL = 1013;   //游记
    public static final int PUSH_PROCESS_ATTENTION_HISTORY_LIST = 1014;




    /**
     * Applies every in-app refresh a push can trigger; each helper checks its own arguments, so
     * one push may fire several events. For example, action 3 with uri booking_info_change posts
     * UpdateOrder and UpdateHomeOrder when the app is running, then RefreshReserveOrderListEvent
     * and ReservePayFinishEvent; the message, voucher and reply helpers do nothing for it. orderID
     * doubles as the certification id passed to remindNewCertification.
     */
    public static void refreshUIByPush(String msgType, String action, String orderID, String type, String title, String uri) {
        //刷新订单
        updateOrderStatus(action, msgType, orderID);
        //刷新系统消息
        updateMsgStatus(type, title);
        //抢到代金券时插入小红点
        remindNewVoucher(msgType);
        //审核完成时出现小红点
        remindNewCertification(msgType, orderID);
        //刷新预订订单
        refreshReserveOrder(action, uri);
        //刷新回复小红点
        refreshReplyCount(uri);
        //刷新新提问
        refreshQuestionList(uri);

        //设计师刷新资讯
        refreshDesignerAdvisoryDetail(uri);
    }

    /**
     * Turns Huawei push on asynchronously and, without waiting for that listener, starts a token
     * request on the thread pool, so the two finish in no fixed order.
     */
    private static void initHWPush() {
        HmsMessaging.getInstance(ZnmApplication.getInstance()).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The result is only logged; a failed turnOnPush does not stop the token request
                // below.
                if (task.isSuccessful()) {
                    Log.i("out", "turnOnPush Complete");
                } else {
                    Log.e("out", "turnOnPush failed: ret=" + task.getException().getMessage());
                }
            }
        });
        requestToken(ZnmApplication.getInstance());
    }

    /**
     * Credentials passed to MiPushClient.registerPush when the ROM is MIUI.
     */
    public static final String APP_ID = "YOUR_MI_PUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MI_PUSH_APP_KEY";

    /**
     * Picks one push channel by ROM: MIUI registers Xiaomi push, EMUI starts Huawei push and token
     * retrieval, and every other ROM starts JPush. setPushStatus and bindPushPlatform repeat this
     * order of checks, so toggling and server binding reach the same channel that was started
     * here.
     */
    public static void initPush() {
        if (RomUtils.isMiui()){
            LogUtil.i("初始化推送 -> 小米推送");
            MiPushClient.registerPush(ZnmApplication.getInstance(), APP_ID, APP_KEY);
        }
        else  if(RomUtils.isEmui()) {
            LogUtil.i("初始化推送 -> 华为推送");
            initHWPush();
        }
        else {
            LogUtil.i("初始化推送 -> 极光推送");
            JPushInterface.init(ZnmApplication.getInstance());
        }
    }

    /**
     * Enables or disables the channel that initPush chose for this ROM. The argument is unboxed,
     * so it must not be null. On EMUI the turnOnPush and turnOffPush tasks start without a
     * listener, so their outcome is not observed.
     */
    public static void setPushStatus(Boolean isPushStatus) {
        if (RomUtils.isMiui()){
            if (isPushStatus) {
                MiPushClient.enablePush(ZnmApplication.getInstance());
            }
            else {
                MiPushClient.disablePush(ZnmApplication.getInstance());
            }
        }
        else  if(RomUtils.isEmui()) {
            if (isPushStatus) {
                HmsMessaging.getInstance(ZnmApplication.getInstance()).turnOnPush();
            } else {
                HmsMessaging.getInstance(ZnmApplication.getInstance()).turnOffPush();
            }
        }
        else {
            if (isPushStatus) {
                JPushInterface.resumePush(ZnmApplication.getInstance());
            } else {
                JPushInterface.stopPush(ZnmApplication.getInstance());
            }
        }
    }



    /**
     * Sets a per-id red-dot flag when the push is a certification result. The key is the fixed
     * prefix plus codeId: codeId 77 gives key_show_certification_red_point77, and a null codeId
     * gives a key ending in null through string concatenation.
     */
    public static void remindNewCertification(String msgType, String codeId) {
        if (ZnmMainPush.MSG_TYPE_NEW_CERTIFICATION.equals(msgType)) {
            PreferencesUtils.putBoolean("key_show_certification_red_point" + codeId, true);
        }
    }

    /**
     * Posts NewVoucherEvent only for message type 46; no count is kept here.
     */
    public static void remindNewVoucher(String msgType) {
        if (ZnmMainPush.MSG_TYPE_NEW_VOUCHER.equals(msgType)) EventBus.getDefault().post(new EventBusModel.NewVoucherEvent());
    }

    /**
     * Counts one unread item per message kind and stores the title and the time it arrived. Kind 1
     * bumps the activity count and posts PushEvent(1); kind 2 bumps the notice count and posts
     * PushEvent(3); any other kind changes nothing.
     */
    public static void updateMsgStatus(String type, String title) {
        if (MSG_TYPE_ZNM_ACTIVITY.equals(type)) {
            // Reads the current count and passes back the incremented value, so 4 becomes 5. The
            // web branch of pushProcess does the reverse for activity items.
            int msgCount = ZnmApplication.getMsgInfo();
            msgCount++;
            ZnmApplication.addMsgInfo(msgCount);
            PreferencesUtils.putString("key_news_title", title);
            // Stored as whole seconds in a string: 12345678 ms becomes "12345".
            PreferencesUtils.putString("key_news_time", String.valueOf(System.currentTimeMillis() / 1000));
            EventBus.getDefault().post(new EventBusModel.PushEvent(1));
        }
        else if (MSG_TYPE_NOTICE.equals(type)) {
            int msgCount = ZnmApplication.getMsgNotice();
            msgCount++;
            ZnmApplication.addMsgNotice(msgCount);
            PreferencesUtils.putString("key_notice_title", title);
            PreferencesUtils.putString("key_notice_time", String.valueOf(System.currentTimeMillis() / 1000));
            EventBus.getDefault().post(new EventBusModel.PushEvent(3));
        }
    }

    /**
     * 更新订单状态
     *
     * @param action 1:刷新订单列表
     * @param dataId 订单id
     */
    public static void updateOrderStatus(String action, String dataId) {
        // Passes a null message type, so the new-goods event never fires through this two-argument
        // form.
        updateOrderStatus(action, null, dataId);
    }

    /**
     * 更新订单状态
     *
     * @param action 1:刷新订单列表
     * @param dataId 订单id
     */
    public static void updateOrderStatus(String action, String msgType, String dataId) {
        LogUtil.i(LogUtil.out, "  获取到的推送id==" + dataId + "action==" + action);
        //推送刷新，可见的界面同时刷新
        if (!AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) return;
        // Action 1 or 3 triggers the refresh; the literal "1" equals PUSH_ACTION_TO_APP. The list
        // and home events both carry dataId, and a type-14 message also posts AddNewGoodsEvent for
        // that id.
        if ("1".equals(action) || ZnmMainPush.PUSH_ACTION_TO_REFRESH.equals(action)) {
            //通知订单刷新
            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
            // 发送事件 刷新首页弹窗信息
            EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(true, dataId));
            if (MSG_TYPE_NEW_GOODS.equals(msgType)) EventBus.getDefault().post(new EventBusModel.AddNewGoodsEvent(dataId));
        }
    }

    /**
     * 绑定推送 同步极光id
     */
    public static void bindPushPlatform(Context context){
        // Sends the binding with no listener, so the server response goes unhandled by the caller.
        bindPushPlatform(context,null);
    }

    /**
     * 绑定推送 同步极光id
     */
    public static void bindPushPlatform(Context context,BaseHttpQuery.OnQueryFinishListener listener) {
        //同步极光ID
        BaseHttpQuery baseHttpQuery = new ZnmHttpQuery<>(context, BaseProtocolBean.class, listener);
        // The platform name and target must match the channel initPush enabled, hence the same
        // MIUI, EMUI, other order. The Huawei target is the token requestToken saved in
        // preferences. A binding sent before that background task has stored a token carries
        // whatever was stored earlier, possibly nothing.
        Map<String, String> params = new HashMap<>();
        if (RomUtils.isMiui()) {
            params.put("platform", "xiaomi");
            params.put("target", MiPushClient.getRegId(ZnmApplication.getInstance()));
        }
        else  if(RomUtils.isEmui()) {
            params.put("platform", "huawei");
            params.put("target",  PreferencesUtils.getString("key_hw_push_token"));
        }
        else {
            params.put("platform", "jiguang");
            params.put("target", JPushInterface.getRegistrationID(ZnmApplication.getInstance()));
        }
        // Reports notification permission as 1 when enabled and 2 when disabled, sent as the
        // string "1" or "2".
        int pushPermissionStatus = AndroidPlatformUtil.notificationIsEnabled(context)?1:2;
        params.put("push_status",pushPermissionStatus+"");
        // Posts to the push/receivemap endpoint; results reach only the optional listener.
        baseHttpQuery.doPostQuery(ServerConfig.urlWithSuffix("push/receivemap"), params);
    }


    /**
     * Acts only when action is 3 and uri is booking_info_change together. An action-1 push with
     * the same uri instead opens the voucher list in pushProcess and refreshes nothing here.
     */
    public static void refreshReserveOrder(String action, String uri) {
        //执行推送刷新
        if (PUSH_ACTION_TO_REFRESH.equals(action) && ZnmMainPush.PUSH_URI_BOOKING_INFO_CHANGED.equals(uri)) {
            //刷新预订订单列表
            EventBus.getDefault().post(new EventBusModel.RefreshReserveOrderListEvent());
            // ReservePayFinishEvent is posted alongside the list event, so listeners of either
            // event react to a booking change.
            EventBus.getDefault().post(new EventBusModel.ReservePayFinishEvent());
        }
    }

    public static void refreshReplyCount(String uri) {
        // Reply counts refresh for both the new-answer uri and the consult-order-detail uri, the
        // same pair that pushProcess sends to the advisory detail screen.
        if (ZnmMainPush.PUSH_URI_NEW_REPLAY.equals(uri) || ZnmMainPush.PUSH_URI_CONSULT_ORDER_DETAIL.equals(uri)) {
            EventBus.getDefault().post(new EventBusModel.RefreshReplayInfoEvent());
        }
    }

    public static void refreshQuestionList(String uri) {
        // Uses the same two uris that pushProcess and getPushFlowByUri route to the designer
        // question list.
        if (ZnmMainPush.PUSH_URI_NEW_QUESTION.equals(uri) || ZnmMainPush.PUSH_URI_DESIGNER_NEW_CONSULT_ORDER.equals(uri)) {
            //刷新
            EventBus.getDefault().post(new EventBusModel.RefreshDesignerQuestionListEvent());
        }
    }


    public static void refreshDesignerAdvisoryDetail(String uri) {
        // Uses the same two uris that pushProcess routes to the designer advisory detail, so an
        // open detail gets a refresh event when such a push arrives.
        if (ZnmMainPush.PUSH_URI_INVITE_CONTACT.equals(uri) || ZnmMainPush.PUSH_URI_DESIGNER_CONSULT_ORDER_DETAIL.equals(uri)) {
            //刷新
            EventBus.getDefault().post(new EventBusModel.RefreshDesignerAdvisoryDetailEvent());
        }
    }

    /**
     * 取消绑定
     */
    public static void deleteToken(Context context) {
        // Runs on the thread pool because HmsInstanceId token calls are synchronous and must stay
        // off the main thread. The app id is read from the AGConnect config. The saved
        // key_hw_push_token preference is left unchanged, so a later bindPushPlatform on EMUI
        // still sends it.
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    HmsInstanceId.getInstance(context).deleteToken(appId, "HCM");
                } catch (ApiException e) {
                    e.printStackTrace(System.err);
                }
            }
        });
    }

    /**
     * Fetches the Huawei token off the main thread and caches it under key_hw_push_token for
     * bindPushPlatform. Nothing here sends the token to the server, so only a binding made after
     * this finishes carries a new token.
     */
    private static void requestToken(Context context) {
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");

                    String oldToken = PreferencesUtils.getString("key_hw_push_token");
                    LogUtil.i("appId=="+appId+" token="+token+" oldToken=="+oldToken);
                    // An empty token, or one equal to the stored value, leaves the preference
                    // untouched. A failed or repeated fetch therefore never erases a stored token.
                    if (!TextUtils.isEmpty(token) && !token.equals(oldToken)) {
                        PreferencesUtils.putString("key_hw_push_token", token);
                    }

                } catch (ApiException e) {
                    e.printStackTrace(System.err);
                }
            }
        });
    }

    /**
     * Opens the screen a tapped notification points to, judged by action and then uri. Most in-app
     * branches have two paths. If the app process is running, the target starts directly, often
     * after switching the designer flag. Otherwise SplashActivity starts with FROM_PUSH, a
     * pushFlow code and data_id so the target can be opened after startup. Fields are read with
     * optString, so a missing field becomes an empty string and matches no uri.
     */
    public static void pushProcess(Context context, JSONObject data) {
        Intent intent = new Intent();
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from such a context without it fails. Every launch that reuses this intent
        // carries the flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String action = data.optString("action");
        String uri = data.optString("uri");

        LogUtil.i(LogUtil.out, "   action== " + action+"___uri_"+uri+"  id=="+data.optString("data_id"));

        if (PUSH_ACTION_TO_APP.equals(action)) {
            // Only user mode takes this branch. In designer mode dingzhi_tab matches none of the
            // later uris and ends in the branch's final else, which opens the splash screen.
            if (PUSH_URI_CUSTOMIZE.equals(uri) && !PreferencesUtils.getBoolean("app_type_is_desiner", false)) {
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    //上报Home订单状态 to app
                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(data.optString("data_id"), "1"));
                    intent.setClass(context, TabMainActivity.class);
                    intent.putExtra("pager", 1);
                    context.startActivity(intent);
                } else {
                    // There is no pushFlow code for this uri, so the tab, data_id and pushRefresh
                    // extras carry the request to the splash screen instead.
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("tab", 1);
                    intent.putExtra("data_id", data.optString("data_id"));
                    intent.putExtra("pushRefresh", "1");
                    context.startActivity(intent);
                }
            }
            else if(PUSH_URI_MESSAGE.equals(uri)){
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    // Designers land on their own tab 2 through jumpDesignerTabMain, which opens
                    // nothing when RongIM has no instance.
                    if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                        jumpDesignerTabMain(context,  2);
                    }
                    else {
                        intent.setClass(context, TabMainActivity.class);
                        intent.putExtra("pager", 2);
                        context.startActivity(intent);
                    }
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("tab", 2);
                    context.startActivity(intent);
                }
            }
            else if(PUSH_URI_TOPIC.equals(uri)){
                // The title travels with data_id on both paths so the topic list can show its
                // name.
                String dataId = data.optString("data_id");
                String title = data.optString("title");
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    intent.setClass(context, ThemeDesignerListActivity.class);
                    intent.putExtra("id",  dataId);
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
                else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_TOPIC_DETAIL);
                    intent.putExtra("data_id", dataId);
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_LATEST_ORDER.equals(uri)) {
                // When running, the user is switched to designer mode before the designer home is
                // entered on pager 0, and CloseMainActivityEvent is posted afterwards. The cold
                // path keeps data_id, but the direct path does not pass it.
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    //设置为设计师
                    PreferencesUtils.putBoolean("app_type_is_desiner", true);

                    //启动设计师Home
                    DesignerTabMainActivity.enter(context,  0);
                    EventBus.getDefault().post(new EventBusModel.CloseMainActivityEvent());
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_DESIGNER_LATEST_ORDER);
                    intent.putExtra("data_id", data.optString("data_id"));
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_MESSAGE_DETAIL.equals(uri)) {
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    //启动系统消息页
                    intent.setClass(context, SystemMiaoActivity.class);
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_NOTICE);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_BOOKING_GOODS_LIST.equals(uri)) {
                String dataId = data.optString("data_id");
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    intent.setClass(context, ReserveOrderActivity.class);
                    intent.putExtra("orderId", dataId);
                    // my_route is passed as the string "1" on this direct path.
                    intent.putExtra("my_route","1");
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_BOOKING_GOODS_LIST);
                    intent.putExtra("data_id", dataId);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_TRIP_ORDER_DETAIL.equals(uri) || PUSH_URI_COMMENT_REPLY.equals(uri)) {
                String dataId = data.optString("data_id");
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    //启动路线订单详情
                    intent.setClass(context, RouteOrderDetailActivity.class);
                    intent.putExtra("order_id",  dataId);
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_TRIP_ORDER_DETAIL);
                    intent.putExtra("data_id", dataId);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_BOOKING_ORDER_DETAIL.equals(uri)) {
                String dataId = data.optString("data_id");
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    intent.setClass(context, ReserveOrderDetailActivity.class);
                    intent.putExtra("orderId", dataId);
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_BOOKING_ORDER_DETAIL);
                    intent.putExtra("data_id", dataId);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_NEW_REPLAY.equals(uri) || PUSH_URI_CONSULT_ORDER_DETAIL.equals(uri)) {
                String dataId = data.optString("data_id");
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    // In user mode the detail opens on top of the current stack. In designer mode
                    // the flag switches to user, and startActivities builds a two-screen stack
                    // with TabMainActivity on pager 0 under AdvisoryDetailActivity, so going back
                    // from the detail leads to the user home. CloseMainActivityEvent is posted
                    // after the stack starts.
                    if (!PreferencesUtils.getBoolean("app_type_is_desiner", false)) {
                        AdvisoryDetailActivity.enter(context, dataId);
                    }
                    else {
                        PreferencesUtils.putBoolean("app_type_is_desiner", false);

                        Intent[] intents = new Intent[2];

                        intents[0] = new Intent(context, TabMainActivity.class);
                        intents[0].putExtra("pager", 0);

                        intents[1] = new Intent(context, AdvisoryDetailActivity.class);
                        intents[1].putExtra("orderId", dataId);

                        context.startActivities(intents);
                        EventBus.getDefault().post(new EventBusModel.CloseMainActivityEvent());
                    }
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_ADVISORY_DETAIL);
                    intent.putExtra("data_id", dataId);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_NEW_QUESTION.equals(uri) || PUSH_URI_DESIGNER_NEW_CONSULT_ORDER.equals(uri)) {

                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    // A designer already in designer mode gets a list refresh before tab 1 opens.
                    // A user is switched to designer mode first, and CloseMainActivityEvent is
                    // posted after the designer home starts.
                    if (PreferencesUtils.getBoolean("app_type_is_desiner", false)) {
                        EventBus.getDefault().post(new EventBusModel.RefreshDesignerQuestionListEvent());
                        DesignerTabMainActivity.enter(context,1);
                    }
                    else {
                        PreferencesUtils.putBoolean("app_type_is_desiner", true);
                        DesignerTabMainActivity.enter(context,1);
                        EventBus.getDefault().post(new EventBusModel.CloseMainActivityEvent());
                    }
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_DESIGNER_QUESTION_LIST);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_INVITE_CONTACT.equals(uri) || PUSH_URI_DESIGNER_CONSULT_ORDER_DETAIL.equals(uri)) {
                String dataId = data.optString("data_id");
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    // Mirrors the reply branch for designers. From user mode, startActivities
                    // stacks DesignerTabMainActivity on pager 1 under the detail with
                    // advisoryStatus 1. Already in designer mode, the two screens start one after
                    // the other with the same status.
                    if (!PreferencesUtils.getBoolean("app_type_is_desiner", false)) {
                        PreferencesUtils.putBoolean("app_type_is_desiner", true);

                        Intent[] intents = new Intent[2];

                        intents[0] = new Intent(context, DesignerTabMainActivity.class);
                        intents[0].putExtra("pager", 1);

                        intents[1] = new Intent(context, DesignerAdvisoryDetailActivity.class);
                        intents[1].putExtra("advisoryId", dataId);
                        intents[1].putExtra("advisoryStatus", 1);

                        context.startActivities(intents);
                        EventBus.getDefault().post(new EventBusModel.CloseMainActivityEvent());
                    }
                    else {
                        DesignerTabMainActivity.enter(context, 1);
                        DesignerAdvisoryDetailActivity.enter(context,  dataId, 1);
                    }
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_DESIGNER_ADVISORY_DETAIL);
                    intent.putExtra("data_id", dataId);
                    intent.putExtra("advisoryStatus", 1);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_NEW_TASK.equals(uri)) {
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    // Designers are switched back to user mode and get TabMainActivity on pager 3
                    // stacked under the task screen. In user mode tab 3 is entered and the task
                    // screen is started on top. No CloseMainActivityEvent is posted in this
                    // branch.
                    if (PreferencesUtils.getBoolean("app_type_is_desiner", false)) {
                        PreferencesUtils.putBoolean("app_type_is_desiner", false);
                        Intent intent3 = new Intent(context, TabMainActivity.class);
                        intent3.putExtra("pager", 3);
                        Intent intent1 = new Intent(context, NewUserTaskActivity.class);
                        context.startActivities(new Intent[]{intent3, intent1});
                    }
                    else {
                        TabMainActivity.enter(context, 3);
                        Intent intent1 = new Intent(context, NewUserTaskActivity.class);
                        context.startActivity(intent1);
                    }
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_VOUCHER_LIST.equals(uri)) {
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    //跳转到代金券列表
                    if (PreferencesUtils.getBoolean("app_type_is_desiner", false)) {
                        PreferencesUtils.putBoolean("app_type_is_desiner", false);
                        Intent intent3 = new Intent(context, TabMainActivity.class);
                        intent3.putExtra("pager", 3);
                        Intent intent1 = new Intent(context, VoucherActivity.class);
                        context.startActivities(new Intent[]{intent3, intent1});
                    }
                    else {
                        TabMainActivity.enter(context, 3);
                        Intent intent1 = new Intent(context, VoucherActivity.class);
                        context.startActivity(intent1);
                    }
                } else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_VOUCHER_LIST);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_DESIGNER_TRIP_ORDER_DETAIL.equals(uri)) {
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    // A user is switched to designer mode and shown DesignerTabMainActivity on
                    // pager 1 under the order detail. In designer mode the tab and the detail
                    // start one after the other.
                    if (!PreferencesUtils.getBoolean("app_type_is_desiner", false)) {
                        PreferencesUtils.putBoolean("app_type_is_desiner", true);

                        Intent[] intents = new Intent[2];

                        intents[0] = new Intent(context, DesignerTabMainActivity.class);
                        intents[0].putExtra("pager", 1);

                        intents[1] = new Intent(context, DesignerOrderDetailedActivity.class);
                        intents[1].putExtra("order_id", data.optString("data_id"));

                        context.startActivities(intents);
                    }
                    else {
                        DesignerTabMainActivity.enter(context, 1);
                        // Companion is the Kotlin companion object of
                        // DesignerOrderDetailedActivity, reached this way from Java.
                        DesignerOrderDetailedActivity.Companion.enter(context,  data.optString("data_id"));
                    }
                }
                else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_DESIGNER_TRIP_ORDER_DETAIL);
                    intent.putExtra("data_id", data.optString("data_id"));
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_NEW_TRAVEL_EXPERIENCE.equals(uri)) {
                String dataId = data.optString("data_id");
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    // Travel journal detail for users. From designer mode the flag switches to
                    // user, and TabMainActivity on pager 0 is stacked under
                    // ExperienceDetailActivity.
                    if (!PreferencesUtils.getBoolean("app_type_is_desiner", false)) {
                        ExperienceDetailActivity.enter(context, dataId);
                    }
                    else {
                        PreferencesUtils.putBoolean("app_type_is_desiner", false);

                        Intent[] intents = new Intent[2];

                        intents[0] = new Intent(context, TabMainActivity.class);
                        intents[0].putExtra("pager", 0);

                        intents[1] = new Intent(context, ExperienceDetailActivity.class);
                        intents[1].putExtra("experienceId", dataId);

                        context.startActivities(intents);
                        EventBus.getDefault().post(new EventBusModel.CloseMainActivityEvent());
                    }

                }
                else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_EXPERIENCE_DETAIL);
                    intent.putExtra("data_id", dataId);
                    context.startActivity(intent);
                }
            }
            else if (PUSH_URI_ATTENTION_MSG.equals(uri)) {
                if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                    // The attention list sits under the designer home. Users are switched to
                    // designer mode and get DesignerTabMainActivity on pager 2 under
                    // AttentionHistoryListActivity; no CloseMainActivityEvent is posted here.
                    if (!PreferencesUtils.getBoolean("app_type_is_desiner", false)) {
                        PreferencesUtils.putBoolean("app_type_is_desiner", true);
                        Intent[] intents = new Intent[2];
                        intents[0] = new Intent(context, DesignerTabMainActivity.class);
                        intents[0].putExtra("pager", 2);
                        intents[1] = new Intent(context, AttentionHistoryListActivity.class);
                        context.startActivities(intents);
                    }
                    else {
                        DesignerTabMainActivity.enter(context, 2);
                        Intent  intents  = new Intent(context, AttentionHistoryListActivity.class);
                        context.startActivity(intents);
                    }
                }
                else {
                    intent.setClass(context, SplashActivity.class);
                    intent.putExtra(FROM_PUSH, true);
                    intent.putExtra("pushFlow", PUSH_PROCESS_ATTENTION_HISTORY_LIST);
                    context.startActivity(intent);
                }
            }
            else {
                // Any other uri, including an empty one, only brings up the splash screen with
                // FROM_PUSH and no pushFlow.
                intent.setClass(context, SplashActivity.class);
                intent.putExtra(FROM_PUSH, true);
                context.startActivity(intent);
            }
        }
        else if (PUSH_ACTION_TO_WEB.equals(action) && !TextUtils.isEmpty(uri)) {
            if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                EventBus.getDefault().post(new EventBusModel.CatActivityEvent());
                String title = data.optString("title");
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", uri);
                String cat = data.optString("cat");
                // cat 1 marks an activity message of the kind that updateMsgStatus counted.
                // Opening it takes one off the count, so 5 becomes 4, and PushEvent(1) lets
                // listeners redraw.
                if ("1".equals(cat)){
                    int currentMsgCount = ZnmApplication.getMsgInfo();
                    currentMsgCount--;
                    ZnmApplication.addMsgInfo(currentMsgCount); // 减一操作
                    EventBus.getDefault().post(new EventBusModel.PushEvent(1));
                }
                context.startActivity(intent);
            } else {
                // When the app is not running only the splash screen opens; neither the url nor
                // the title is passed on.
                intent.setClass(context, SplashActivity.class);
                intent.putExtra(FROM_PUSH, true);
                context.startActivity(intent);
            }
        }
        else if (PUSH_ACTION_TO_REFRESH.equals(action))  {
            // Refresh pushes open a screen only when the app runs in the background. Users go to
            // home tab 1 after UpdateHomeOrder is posted, and designers go to their tab 2. A
            // foreground app stays on its current screen.
            if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                if (!AndroidPlatformUtil.appIsForeground(ZnmApplication.getInstance())) {
                    if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                        jumpDesignerTabMain(context, 2);
                    }
                    else {
                        //上报Home订单状态 to app
                        EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(data.optString("data_id"), "1"));
                        intent.setClass(context, TabMainActivity.class);
                        intent.putExtra("pager", 1);
                        context.startActivity(intent);
                    }

                }
            } else {
                // A cold start repeats the dingzhi_tab splash extras: tab 1, data_id and
                // pushRefresh "1".
                intent.setClass(context, SplashActivity.class);
                intent.putExtra(FROM_PUSH, true);
                intent.putExtra("tab", 1);
                intent.putExtra("data_id", data.optString("data_id"));
                intent.putExtra("pushRefresh", "1");
                context.startActivity(intent);
            }
        }
        else{
            // Unknown actions, and web pushes with an empty uri, open the message tab on pager 2
            // for users or designers, or the splash screen when the app is not running.
            if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance()) ) {
                if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                    jumpDesignerTabMain(context,  2);
                }
                else {
                    intent.setClass(context, TabMainActivity.class);
                    intent.putExtra("pager", 2);
                    context.startActivity(intent);
                }
            } else {
                intent.setClass(context, SplashActivity.class);
                intent.putExtra(FROM_PUSH, true);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 根据推送流程生成要启动的页面，下标0留给调用方填充
     */
    public static Intent[] getIntents(Context context, Intent intent, int pushFlow) {
        // A null data Uri is replaced by Uri.EMPTY so the deep-link cases below can call
        // getQueryParameter without checking for null.
        Uri uri = intent.getData();
        if (uri == null) {
            uri = Uri.EMPTY;
        }
        // Slot 0 is null on every return path, including the three-slot login case and the
        // one-slot default, so the caller must fill it before launching.
        Intent[] intents = new Intent[2];
        // Codes with no case here, such as 1, 4, 1007, 1010 and 1012, reach the default branch, so
        // their result depends on an rc extra.
        switch (pushFlow) {
            case PROCESS_DESIGNER_CUSTOMIZE:
                intents[1] = new Intent(context, SubmitRequirementActivity.class);
                intents[1].putExtra("designer_id", uri.getQueryParameter("id"));
                break;
            case PROCESS_STUDIO_CUSTOMIZE:
                intents[1] = new Intent(context, SubmitRequirementActivity.class);
                intents[1].putExtra("studio_id", uri.getQueryParameter("id"));
                break;
            case PROCESS_DESIGNER_DETAIL:
                intents[1] = new Intent(context, DesignerDetailActivity.class);
                intents[1].putExtra("designerId", uri.getQueryParameter("id"));
                break;
            case PROCESS_ROUTE_DETAIL:
                intents[1] = new Intent(context, RouteDetailActivity.class);
                intents[1].putExtra("data_id", uri.getQueryParameter("route_hash"));
                break;
            case PROCESS_POINT_DETAIL:
                intents[1] = new Intent(context, PointDetailActivity.class);
                intents[1].putExtra("data_id", uri.getQueryParameter("id"));
                break;
            case PROCESS_BRAND_DETAIL:
                intents[1] = new Intent(context, StudioDetailActivity.class);
                intents[1].putExtra("studio_id", uri.getQueryParameter("id"));
                break;
            case PROCESS_GOODS_DETAIL:
                intents[1] = new Intent(context, CommodityStatusDetailActivity.class);
                intents[1].putExtra("trans_id", uri.getQueryParameter("id"));
                break;
            case PROCESS_BUY_GOODS:
                // Without a login, a third slot puts LoginActivity above SelectPayActivity, so
                // login shows first with payment beneath it; fromSplash marks where the login came
                // from.
                if (!AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin()) {
                    //未登录时先进入登录页
                    intents = new Intent[3];
                    intents[1] = new Intent(context, SelectPayActivity.class);
                    intents[1].putExtra("trans_id", uri.getQueryParameter("id"));
                    intents[2] = new Intent(context, LoginActivity.class);
                    intents[2].putExtra("fromSplash", true);
                }
                else {
                    intents[1] = new Intent(context, SelectPayActivity.class);
                    intents[1].putExtra("trans_id", uri.getQueryParameter("id"));
                }
                break;
            case PROCESS_WEB_VIEW:
                intents[1] = new Intent(context, WebViewActivity.class);
                intents[1].putExtra("fromHome", true);
                intents[1].putExtra("url", uri.getQueryParameter("url"));
                break;
            case PROCESS_DESIGNER_SHOP:
                intents[1] = new Intent(context, DesignerDetailActivity.class);
                intents[1].putExtra("designerId", uri.getQueryParameter("id"));
                break;
            // Push codes read their ids from extras named data_id and title, the names pushProcess
            // puts on splash intents, so those names must stay in step.
            case PUSH_PROCESS_NOTICE:
                intents[1] = new Intent(context, SystemMiaoActivity.class);
                break;
            case PUSH_PROCESS_BOOKING_GOODS_LIST:
                intents[1] = new Intent(context, ReserveOrderActivity.class);
                intents[1].putExtra("orderId", intent.getStringExtra("data_id"));
                intents[1].putExtra("my_route", intent.getStringExtra("isMyRoute"));
                break;
            case PUSH_PROCESS_TRIP_ORDER_DETAIL:
                intents[1] = new Intent(context, RouteOrderDetailActivity.class);
                intents[1].putExtra("order_id", intent.getStringExtra("data_id"));
                break;
            case PUSH_PROCESS_BOOKING_ORDER_DETAIL:
                intents[1] = new Intent(context, ReserveOrderDetailActivity.class);
                intents[1].putExtra("orderId", intent.getStringExtra("data_id"));
                break;
            case PUSH_PROCESS_TOPIC_DETAIL:
                intents[1] = new Intent(context, ThemeDesignerListActivity.class);
                intents[1].putExtra("id", intent.getStringExtra("data_id"));
                intents[1].putExtra("title", intent.getStringExtra("title"));
                break;
            case PUSH_PROCESS_ADVISORY_DETAIL:
                intents[1] = new Intent(context, AdvisoryDetailActivity.class);
                intents[1].putExtra("orderId", intent.getStringExtra("data_id"));
                break;
            case PUSH_PROCESS_DESIGNER_ADVISORY_DETAIL:
                intents[1] = new Intent(context, DesignerAdvisoryDetailActivity.class);
                intents[1].putExtra("advisoryId", intent.getStringExtra("data_id"));
                // advisoryStatus 1 matches the value pushProcess passes on its direct path.
                intents[1].putExtra("advisoryStatus", 1);
                break;
            case PUSH_PROCESS_NEW_TASK:
                intents[1] = new Intent(context, NewUserTaskActivity.class);
                break;
            case PUSH_PROCESS_DESIGNER_TRIP_ORDER_DETAIL:
                intents[1] = new Intent(context, DesignerOrderDetailedActivity.class);
                intents[1].putExtra("order_id", intent.getStringExtra("data_id"));
                break;
            case PUSH_PROCESS_EXPERIENCE_DETAIL:
                intents[1] = new Intent(context, ExperienceDetailActivity.class);
                intents[1].putExtra("experienceId", intent.getStringExtra("data_id"));
                break;
            case PUSH_PROCESS_ATTENTION_HISTORY_LIST:
                intents[1] = new Intent(context, AttentionHistoryListActivity.class);
                break;
            default:
                //融云会话推送
                String rc = intent.getStringExtra("rc");
                if (TextUtils.isEmpty(rc)) {
                    return new Intent[1];
                }
                String targetId = null;
                RongPushClient.ConversationType conversationType;
                // If parsing fails, the conversation type falls back to GROUP. targetId keeps
                // whatever was parsed before the failure, which is null when the JSON or its
                // targetId is bad.
                try {
                    JSONObject object = new JSONObject(rc);
                    targetId = object.getString("targetId");
                    conversationType = RongPushClient.ConversationType.setValue(ConvertUtils.stringToInt(object.getString("conversationType")));
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    conversationType = RongPushClient.ConversationType.GROUP;
                }
                String packageName = context.getPackageName();
                // Builds a rong scheme Uri on this package with path conversation/ plus the
                // lowercased type name, a targetId query and a fixed title. Locale.US keeps the
                // lowercasing independent of device language, for example the dotted and dotless i
                // in Turkish.
                Uri conversationUri = Uri.parse("rong://" + packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(conversationType.getName().toLowerCase(Locale.US))
                        .appendQueryParameter("targetId", targetId)
                        .appendQueryParameter("title", "群聊")
                        .build();
                intents[1] = new Intent(Intent.ACTION_VIEW, conversationUri);
                // setPackage keeps the VIEW intent inside this app rather than offering other
                // handlers of the rong scheme.
                intents[1].setPackage(packageName);
                break;
        }
        return intents;
    }

    public static int getPushFlowByUri(String uri) {
        // Maps a uri to the push flow code that pushProcess puts on a splash intent, or -1 for
        // empty or unmatched input. comment_reply gives 1003 and message_tab gives -1.
        // booking_info_change gives 1010 because it equals the voucher-list uri.
        if (TextUtils.isEmpty(uri)) {
            return -1;
        }
        if (PUSH_URI_TOPIC.equals(uri)) {
            return PUSH_PROCESS_TOPIC_DETAIL;
        }
        if (PUSH_URI_LATEST_ORDER.equals(uri)) {
            return PUSH_PROCESS_DESIGNER_LATEST_ORDER;
        }
        if (PUSH_URI_MESSAGE_DETAIL.equals(uri)) {
            return PUSH_PROCESS_NOTICE;
        }
        if (PUSH_URI_BOOKING_GOODS_LIST.equals(uri)) {
            return PUSH_PROCESS_BOOKING_GOODS_LIST;
        }
        if (PUSH_URI_TRIP_ORDER_DETAIL.equals(uri) || PUSH_URI_COMMENT_REPLY.equals(uri)) {
            return PUSH_PROCESS_TRIP_ORDER_DETAIL;
        }
        if (PUSH_URI_BOOKING_ORDER_DETAIL.equals(uri)) {
            return PUSH_PROCESS_BOOKING_ORDER_DETAIL;
        }
        if (PUSH_URI_NEW_REPLAY.equals(uri) || PUSH_URI_CONSULT_ORDER_DETAIL.equals(uri)) {
            return PUSH_PROCESS_ADVISORY_DETAIL;
        }
        if (PUSH_URI_NEW_QUESTION.equals(uri) || PUSH_URI_DESIGNER_NEW_CONSULT_ORDER.equals(uri)) {
            return PUSH_PROCESS_DESIGNER_QUESTION_LIST;
        }
        if (PUSH_URI_INVITE_CONTACT.equals(uri) || PUSH_URI_DESIGNER_CONSULT_ORDER_DETAIL.equals(uri)) {
            return PUSH_PROCESS_DESIGNER_ADVISORY_DETAIL;
        }
        if (PUSH_URI_NEW_TASK.equals(uri)) {
            return PUSH_PROCESS_NEW_TASK;
        }
        if (PUSH_URI_VOUCHER_LIST.equals(uri)) {
            return PUSH_PROCESS_VOUCHER_LIST;
        }
        if (PUSH_URI_DESIGNER_TRIP_ORDER_DETAIL.equals(uri)) {
            return PUSH_PROCESS_DESIGNER_TRIP_ORDER_DETAIL;
        }
        if (PUSH_URI_ATTENTION_MSG.equals(uri)) {
            return PUSH_PROCESS_ATTENTION_HISTORY_LIST;
        }
        return -1;
    }


    /**
     * Opens the designer home on the given pager in a new task, but only when RongIM has an
     * instance; otherwise the call does nothing.
     */
    public static void jumpDesignerTabMain(Context context, int pager){
        if(RongIM.getInstance() != null){
            Intent intent  =   new Intent(context, DesignerTabMainActivity.class);
            intent.putExtra("pager",  pager);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(intent);
        }
    }


    public static void applyDesigner(Context context) {
        // Routes by the cached designerApplyStatus: 0 shows the waiting page, 1 switches to
        // designer mode, 2 shows the failure page, and any other non-empty value shows the
        // application page. An empty or missing status does nothing, and each page URL also comes
        // from preferences.
        String applyStatus = PreferencesUtils.getString("designerApplyStatus");
        if (!TextUtils.isEmpty(applyStatus)) {
            if ("0".equals(applyStatus)) {
                //待审核
                WebViewActivity.enter(context, "审核中", null, PreferencesUtils.getString("key_apply_waiting_url"), null);
            }
            else if("1".equals(applyStatus)) {
                //审核通过
                PreferencesUtils.putBoolean("app_type_is_desiner", true);
                // The designer flag is set before this check, so with no RongIM instance the mode
                // changes but no screen opens. With an instance, FinishTabMain is posted after the
                // designer home starts.
                if (RongIM.getInstance() != null) {
                    Intent intent  =   new Intent(context, DesignerTabMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    EventBus.getDefault().post(new EventBusModel.FinishTabMain());
                }
            }
            else if("2".equals(applyStatus)) {
                //审核失败
                WebViewActivity.enter(context, "审核失败", null, PreferencesUtils.getString("key_apply_fail_url"), null);
            }
            else {
                //其他
                WebViewActivity.enter(context, "设计师申请", "设计师申请", PreferencesUtils.getString("key_apply_url"), null);
            }
        }
    }

}
