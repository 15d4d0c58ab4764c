/*
 * Static helpers that connect to and disconnect from RongIM, sharing their state through static
 * fields. connectRongyun takes a token from the in-memory user info, then from preferences, then
 * from the server. It stores the token and profile in preferences and connects; a successful
 * connect registers the custom message type and resets the conversation map. One RongYunListener,
 * set through setListener, is notified and then cleared. disconnectedRongyun and
 * updateRongYunNotify each install a receive listener that refreshes sender or group info.
 */
package com.talnono.znm.rongyun.utils;

import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.RongYunLoginBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.rongyunlistener.MyConnectionStatusListener;
import com.talnono.znm.rongyun.view.CustomizeMessage;
import com.talnono.znm.rongyun.view.CustomizeMessageItemProvider;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SharePreferencesTag;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

public class RongYunLoginUtils {
    /**
     * Created or cleared on each successful connect, and set to null by disconnectedRongyun.
     */
    private static Map<String, Boolean> conversationMap;

    /**
     * A single slot: each notification calls it once and then sets it to null, so a new listener
     * must be set before each attempt.
     */
    static RongYunListener connectListener;

    private static int count = 0;

    /**
     * cachedUserInfo and userInfo both point to the same local user object.
     */
    static LoginRegBean.UserInfoBean cachedUserInfo;
    private static LoginRegBean.UserInfoBean userInfo;
    static String rongToken;

    public static void connectRongyun() {
        try {
            cachedUserInfo = UserManager.localUserInfo;
            userInfo = cachedUserInfo;
            // When there is no local user info, rongToken keeps whatever an earlier call left in
            // it, and the preference fallback below applies only if that value is empty.
            if (cachedUserInfo != null)
                rongToken = cachedUserInfo.ry_token;

            if (TextUtils.isEmpty(rongToken)) {
                //尝试从本地取
                rongToken = PreferencesUtils.getString(SharePreferencesTag.RY_TOKEN);
            }

            LogUtil.i(LogUtil.out, "token  token  token===" + rongToken);

            //显示新消息提醒
            RongIM.getInstance().enableNewComingMessageIcon(true);
            //显示未读消息数目
            RongIM.getInstance().enableUnreadMessageIcon(true);
            //连接状态变化的监听器
            RongIMClient.setConnectionStatusListener(MyConnectionStatusListener.getInstance());

            //连接融云
            if (TextUtils.isEmpty(rongToken)) {
                // Server path: each value is saved with its own putString, and the connect starts
                // only after all four are stored.
                new ZnmHttpQuery<>(ZnmApplication.getInstance(), RongYunLoginBean.class, new BaseHttpQuery.OnQueryFinishListener<RongYunLoginBean>() {
                    @Override
                    public void onFinish(RongYunLoginBean rongYunLoginBean) {
                        if (rongYunLoginBean != null && rongYunLoginBean.data != null) {
                            PreferencesUtils.putString(SharePreferencesTag.RY_TOKEN, rongYunLoginBean.data.token);
                            PreferencesUtils.putString(SharePreferencesTag.RY_UID, rongYunLoginBean.data.uid);
                            PreferencesUtils.putString(SharePreferencesTag.RY_NAME, rongYunLoginBean.data.name);
                            PreferencesUtils.putString(SharePreferencesTag.RY_ICON, rongYunLoginBean.data.icon);
                            realConnectRongIM(rongYunLoginBean.data.token);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {

                    }
                }).doGetQuery(ServerConfig.urlWithSuffix("tripapi/rongToken"));
            } else {
                // The token is written back to preferences, and the profile fields are written
                // only when local user info exists.
                PreferencesUtils.putString(SharePreferencesTag.RY_TOKEN, rongToken);

                if (cachedUserInfo != null) {
                    PreferencesUtils.putString(SharePreferencesTag.RY_UID, cachedUserInfo.uid);
                    PreferencesUtils.putString(SharePreferencesTag.RY_NAME, cachedUserInfo.nickname);
                    PreferencesUtils.putString(SharePreferencesTag.RY_ICON, cachedUserInfo.icon);
                }
                realConnectRongIM(rongToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs as soon as the connect or token request has been issued, not when it finishes.
            // It reports onFinish and clears the slot, so the connect callbacks reach a listener
            // only if setListener was called again in between.
            if (connectListener != null) {
                connectListener.onFinish();
                connectListener = null;
            }
        }
    }

    private static void realConnectRongIM(String token) {
        // An empty token does nothing and notifies no listener.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtil.i(LogUtil.out, "融云连接成功----");
                // The custom message registration and the conversation map reset happen only after
                // a successful connect.
                initRongYun();

                if (connectListener != null) {
                    connectListener.onFinish();
                    connectListener = null;
                }
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                // Every connect error is reported the same way and logged as an invalid token,
                // whatever the error code.
                if (connectListener != null) {
                    connectListener.onError();
                    connectListener = null;
                }
                LogUtil.i(LogUtil.out, "融云Token失效----");
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }

        });
    }

    private static void initRongYun() {
        //注册自定义消息
        RongIM.registerMessageType(CustomizeMessage.class);
        //消息展示
        RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());

        //会话状态
        if (conversationMap == null) {
            conversationMap = new HashMap<>();
        } else {
            conversationMap.clear();
        }
    }

    /**
     * The steps run in this order: receive listener, kit logout, client logout, then the map is
     * dropped.
     */
    public static void disconnectedRongyun() {
        try {

            if (RongIM.getInstance() != null && RongIMClient.getInstance() != null) {
                // The listener installed before logout refreshes private or group info from the
                // target id and returns true.
                RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public boolean onReceived(Message message, int i) {
                        LogUtil.i("onReceived result==true");

                        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                            RongYunManager.getInstance().refreshUser(message.getTargetId(), null);
                        } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                            RongYunManager.getInstance().refreshGroup(message.getTargetId(), null);
                        }
                        return true;
                    }
                });
                RongIM.getInstance().logout();
                RongIMClient.getInstance().logout();
                conversationMap = null;
                LogUtil.i(LogUtil.out, "===准备退出融云");
            } else {
                LogUtil.i(LogUtil.out, "=== RongIM.getInstance() == null");
            }
        } catch (Throwable e) {
            LogUtil.i(LogUtil.out, "===  断开链接error");
        }

        // Runs even when the logout threw or an instance was null: it ends the user session and
        // posts MsgCount(false, -1).
        AppInstances.getUserManager(ZnmApplication.getInstance()).quit();
        EventBus.getDefault().post(new EventBusModel.MsgCount(false, -1));
    }

    /**
     * 设置监听
     */
    public static void setListener(RongYunListener connectListener) {
        RongYunLoginUtils.connectListener = connectListener;
    }

    public interface RongYunListener {
        void onFinish();

        void onError();
    }

    /**
     * Replaces the receive listener. Each message refreshes user or group info, and then the
     * return value is decided by login state and isWarin.
     */
    public static void updateRongYunNotify() {
        LogUtil.e(LogUtil.out, "==========isWarin=" + ZnmApplication.getInstance().isWarin());
        //设置消息接收监听器
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    RongYunManager.getInstance().refreshUser(message.getTargetId(), null);
                } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    RongYunManager.getInstance().refreshGroup(message.getTargetId(), null);
                }


                // Not logged in always gives true. Logged in gives the opposite of isWarin; for
                // example, isWarin true makes it return false.
                if (!AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin()) {
                    LogUtil.i("onReceived result==true");
                    return true;
                } else {
                    LogUtil.i("onReceived result==" + !ZnmApplication.getInstance().isWarin());
                    return !ZnmApplication.getInstance().isWarin();
                }
            }
        });
    }

}
