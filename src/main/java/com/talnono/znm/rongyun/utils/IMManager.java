/*
 * Sets up and connects one shared RongCloud IM client per process. init configures vendor push,
 * initialises RongIM with one of two app keys, registers the custom message type, its display
 * template and the input-bar extension, and then tries to connect. connect uses the given token,
 * then the cached token, then a token fetched from the server. realConnect keeps the isConnected
 * flag that connect checks, and on an incorrect or expired token it clears the cache so the next
 * attempt fetches a new one. Two static helpers open the customer-service chat (logging in first
 * if needed) and send a custom message.
 */
package com.talnono.znm.rongyun.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.app.BuildConfig;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RongYunLoginBean;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.bean.CustomizeMessageBean;
import com.talnono.znm.rongyun.plugin.ZNMExtensionModule;
import com.talnono.znm.rongyun.view.CustomizeMessage;
import com.talnono.znm.rongyun.view.CustomizeMessageItemProvider;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.RomUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SharePreferencesTag;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

public class IMManager {
    /**
     * Set to true only by a successful realConnect and reset by a connect error or by disconnect.
     * While it is true, connect returns at once.
     */
    private boolean isConnected = false;

    /**
     * The application context stored by init. connect reads it, so init must run before connect is
     * first called.
     */
    private Context context;

    private IMManager() {
    }

    public static IMManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Holder class: the JVM creates the instance when this class is first loaded, which happens on
     * the first getInstance call, and class initialisation makes that thread-safe without locking.
     */
    public static final class Singleton {
        public static final IMManager instance = new IMManager();
    }

    public void init(final Context context) {
        this.context = context.getApplicationContext();

        PushConfig.Builder builder = new PushConfig.Builder();
        // MIUI devices get Mi push and EMUI devices get Huawei push. On any other ROM the builder
        // keeps its defaults.
        if (RomUtils.isMiui()) {
            LogUtil.i("pushType==设置小米");
            builder.enableMiPush("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        } else if (RomUtils.isEmui()) {
            LogUtil.i("pushType==设置华为");
            builder.enableHWPush(true);
        }

        // Logs the push type the client reports before the new config below is applied.
        LogUtil.i("pushType==" + RongPushClient.getCurrentPushType(context).getName());

        RongPushClient.setPushConfig(builder.build());

        // Production builds use the first key, and so does any build with the test-environment
        // flag set. Only a non-production build without that flag uses the second key.
        boolean useFirstAppKey = BuildConfig.isProduction || PreferencesUtils.getBoolean("key_is_test_environment");
        RongIM.init(context, useFirstAppKey ? "YOUR_RONG_APP_KEY_1" : "YOUR_RONG_APP_KEY_2");

        /**
         * 开启新消息通知提醒。
         */
        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目

        //注册自定义消息
        RongIM.registerMessageType(CustomizeMessage.class);
        //消息展示
        RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());
        //聊天输入栏的插件
        RongExtensionManager.getInstance().registerExtensionModule(new ZNMExtensionModule());

        // A null token makes connect use the cached token or fetch one from the server.
        connect(null);
    }


    public void connect(String token) {
        // No-op when already connected or when no user is logged in.
        if (isConnected || !UserManager.getInstance(context).isLogin()) {
            return;
        }

        // A null or empty token falls back to the cache. If that is empty too, a server request is
        // sent and this call returns; the request's callback does the connecting later.
        if (TextUtils.isEmpty(token)) {
            token = PreferencesUtils.getString(SharePreferencesTag.RY_TOKEN);
            LogUtil.i("token====cache===" + token);
            if (TextUtils.isEmpty(token)) {
                requestToken();
                return;
            }
        }

        realConnect(token);
    }

    public void disconnect() {
        isConnected = false;
        // Both the low-level client and the kit layer are disconnected.
        RongIMClient.getInstance().disconnect();
        RongIM.getInstance().disconnect();
    }

    public boolean isConnected() {
        return isConnected;
    }

    private void requestToken() {
        new ZnmHttpQuery<>(ZnmApplication.getInstance(), RongYunLoginBean.class
                , new BaseHttpQuery.OnQueryFinishListener<RongYunLoginBean>() {
            @Override
            public void onFinish(RongYunLoginBean bean) {
                // A null bean or null data is ignored, and onError below is empty, so a failed
                // request leaves the client unconnected with no retry.
                if (bean != null && bean.data != null) {
                    LogUtil.i("token====cache===" + bean.data.token);
                    // The connect starts before the token is saved. The four values are staged
                    // without committing and then written together by one commit.
                    realConnect(bean.data.token);
                    PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_TOKEN, bean.data.token);
                    PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_UID, bean.data.uid);
                    PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_NAME, bean.data.name);
                    PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_ICON, bean.data.icon);
                    PreferencesUtils.commit();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        })
                .doGetQuery(ServerConfig.urlWithSuffix("tripapi/rongToken"));
    }

    private void realConnect(String token) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String s) {
                // Marks the client connected and posts an IMConnectedEvent on the RongCloud event
                // bus for subscribers.
                isConnected = true;
                EventBus.getDefault().post(new EventBusModel.IMConnectedEvent());
                LogUtil.i("==============RongLog: onSuccess");

                LogUtil.i("pushType==" + RongPushClient.getCurrentPushType(context).getName());
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode e) {
                isConnected = false;
                // Only these two error codes clear the cached token, so the next connect asks the
                // server for a new one. Other errors keep the token for a retry.
                if (e == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT
                        || e == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE) {
                    PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_TOKEN, "");
                    PreferencesUtils.commit();
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
            }
        });
    }

    /**
     * A logged-in user goes straight to the customer-service chat, with the nickname and with the
     * portrait read from a preference. Otherwise the login screen opens, and after login this
     * method runs again with the context that login passes back.
     */
    public static void contactCustomerService(final Context activity) {
        if (AppInstances.getUserManager(activity.getApplicationContext()).isLogin()) {
            //设置客服昵称和头像
            CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
            CSCustomServiceInfo customer = builder.nickName("在线客服").portraitUrl(PreferencesUtils.getString("key_miao_icon"))
                    .build();

            //启动客服，将用户配置的 customerServiceId 设置到 SDK 中
            RongIM.getInstance().startCustomerServiceChat(activity, "service", "在线客服", customer);
        } else {
            LoginActivity.enter(activity, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    contactCustomerService(context);
                }
            });
        }
    }

    public static void sendCustomizeMessage(String messageId, Conversation.ConversationType type
            , CustomizeMessageBean.MessageBean customeBean) {
        //实例化消息，CustomizeMessage 是自定义消息名称。
        Message message = Message.obtain(messageId, type, CustomizeMessage.obtain(customeBean));

        // No push content or push data is supplied, and every callback below only writes a log
        // line.
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {
                //消息发送进度回调
                LogUtil.e(LogUtil.out, "消息发送进度=" + progress);
            }

            @Override
            public void onCanceled(Message message) {
                //取消消息发送回调
                LogUtil.e(LogUtil.out, "取消消息发送=" + message.getUId());
            }

            @Override
            public void onAttached(Message message) {
                // 消息本地数据库存储成功的回调
                LogUtil.e(LogUtil.out, "消息本地数据库存储成功的回调=" + message.getExtra());
            }

            @Override
            public void onSuccess(Message message) {
                //消息通过网络发送成功的回调
                LogUtil.e(LogUtil.out, "消息通过网络发送成功的回调=" + message.getUId() + "__额外的数据:" + message.getExtra());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                //消息发送失败的回调
                LogUtil.e(LogUtil.out, "消息发送失败的回调=" + errorCode);
            }
        });
    }
}
