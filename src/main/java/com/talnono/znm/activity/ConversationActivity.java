package com.talnono.znm.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.CheckIsDesigner;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.rongyun.ConversationRefresher;
import com.talnono.znm.rongyun.utils.RongYunManager;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SharePreferencesTag;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * @类描述：聊天会话
 */
public class ConversationActivity extends FragmentActivity {
    /**
     * Screen for one chat conversation, reached through a URI whose last path segment gives the
     * conversation type and whose query carries "title" and "targetId". With no stored RongYun
     * token it shows only a placeholder layout. Otherwise it installs the RongIM send, behavior
     * and receive listeners.
     */
    private CommonNavigationBar navigationBar;
    private LinearLayout conversationTitleRootLayout;// 你消息发送警告标题根布局
    private LinearLayout conversationCloseChatLv;// 关闭你消息发送警告入口
    private String targerId, conversationType;// 目标ID、会话类型
    private Map<String, Boolean> conversationMap;
    LoginRegBean.UserInfoBean userInfo;

    @Override
    public void finish() {
        AndroidPlatformUtil.hideSoftInput(this);
        super.finish();
    }

    public String getAnalyticsName() {
        return getClass().getName();
    }

    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.commonNavigationBar);
        conversationTitleRootLayout = (LinearLayout) findViewById(R.id.conversation_title_root_layout);
        if (conversationTitleRootLayout != null) {
            conversationCloseChatLv = (LinearLayout) findViewById(R.id.conversation_close_chat_lv);
            conversationCloseChatLv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    conversationTitleRootLayout.setVisibility(View.GONE);
                }
            });
        }
        if (navigationBar != null) {
            navigationBar.setTitle(getIntent().getData().getQueryParameter("title"));
            targerId = getIntent().getData().getQueryParameter("targetId");
            conversationType = getIntent().getData().getLastPathSegment();
            // The customer service screen is picked by an exact match on the encoded path. Any
            // other path, including a private or group chat, takes the else branch.
            if ("/conversation/customer_service".equals(getIntent().getData().getEncodedPath())) {// 客服界面
                ImageView rightIcon = navigationBar.getRightIcon();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidPlatformUtil.dpToPx(38.0F),
                        AndroidPlatformUtil.dpToPx(38.0F));
                layoutParams.rightMargin = AndroidPlatformUtil.dpToPx(12.0F);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightIcon.setLayoutParams(layoutParams);
                rightIcon.setPadding(AndroidPlatformUtil.dpToPx(10.0F), AndroidPlatformUtil.dpToPx(10.0F), AndroidPlatformUtil.dpToPx(10.0F),
                        AndroidPlatformUtil.dpToPx(10.0F));
                rightIcon.setImageResource(R.drawable.phone);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactCustomerService();
                    }
                });

                // The send listener is a single process-wide slot on RongIM. Setting it here
                // replaces whatever listener another screen set, and onDestroy clears it to null.
                RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
                    @Override
                    public Message onSend(Message message) {
                        return message;
                    }

                    @Override
                    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                        // A null error code means the send succeeded, so the warning banner and
                        // the SysMiaoMSG event apply only to messages that were delivered.
                        if (sentMessageErrorCode == null) {
                            MessageContent messageContent = message.getContent();
                            if (message.getContent() instanceof TextMessage) {// 消息的属性信息
                                TextMessage textMessage = (TextMessage) messageContent;// 消息内容
                                String textMessage24Str = textMessage.getContent();
                                if (VerificationUtil.isWxQQ(textMessage24Str)) {
                                    LogUtil.i(LogUtil.out, "不能包含WX QQ敏感字段==" + textMessage24Str);
                                    if (conversationTitleRootLayout != null) {
                                        conversationTitleRootLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            LogUtil.i(LogUtil.out, "系统客服发出消息成功TextMessage:");
                            EventBus.getDefault().post(new EventBusModel.SysMiaoMSG(messageContent));
                        }
                        // Returning false here does not end the listener chain, so RongIM's
                        // default send handling still runs.
                        return false;
                    }
                });
                // Posting a count of 0 in the second slot with type 2 clears the customer service
                // unread badge when this screen opens. onPause posts the same event again.
                EventBus.getDefault().post(new EventBusModel.MsgCount(-1, 0, 2));
            } else {
                // The refresh needs a target id, so a URI without "targetId" skips it.
                // Conversation types other than private or group are not refreshed.
                if (!TextUtils.isEmpty(targerId)) {
                    if ("private".equalsIgnoreCase(conversationType)) {// 单聊
                        ConversationRefresher.refreshPrivate(targerId);
                        LogUtil.i(LogUtil.out, "刷新单聊信息==" + targerId);
                    } else if ("group".equalsIgnoreCase(conversationType)) {// 群聊
                        ConversationRefresher.refreshGroup(targerId);
                        LogUtil.i(LogUtil.out, "刷新群聊" + targerId);
                    }
                }
                RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
                    @Override
                    public Message onSend(Message message) {
                        return message;
                    }

                    @Override
                    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                        if (sentMessageErrorCode == null) {
                            if (message.getContent() instanceof TextMessage) {// 消息的属性信息
                                TextMessage textMessage = (TextMessage) message.getContent();// 消息内容
                                String textMessage24Str = textMessage.getContent();
                                if (VerificationUtil.isWxQQ(textMessage24Str)) {
                                    LogUtil.i(LogUtil.out, "不能包含WX QQ敏感字段==" + textMessage24Str);
                                    if (conversationTitleRootLayout != null) {
                                        conversationTitleRootLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        }
        // This runs for every URI, even when the navigation bar is missing, so userInfo is always
        // read from UserManager after the view lookups.
        UserManager.getInstance(this);
        userInfo = UserManager.localUserInfo;
    }

    /**
     * Every listener below is registered globally through RongIM's static setters, so the most
     * recently created ConversationActivity owns them. Each one captures that instance, including
     * its banner view and intent.
     */
    protected void initActivity() {
        if (RongIM.getInstance() != null) {
            // The map is reset on each init, so a re-initialised screen never carries entries left
            // over from an earlier conversation.
            if (conversationMap == null) {
                conversationMap = new HashMap<>();
            } else {
                conversationMap.clear();
            }
            try {
                RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

                    @Override
                    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                                                       UserInfo userInfo) {
                        // The progress dialog is shown before the path check. On the customer
                        // service screen no request is made and nothing here hides the dialog
                        // again.
                        ProgressDialog.show(context);
                        if (!"/conversation/customer_service".equals(getIntent().getData().getEncodedPath())) {
                            checkAndenterDesigner(userInfo);
                        }
                        // Returning true tells RongIM the click has been handled, so its default
                        // portrait action never runs. The long-click handler does the same.
                        return true;
                    }

                    @Override
                    public boolean onUserPortraitLongClick(Context context,
                                                           Conversation.ConversationType conversationType, UserInfo userInfo) {
                        return true;
                    }

                    @Override
                    public boolean onMessageClick(Context context, View view, Message message) {// 消息点击（目前仅仅图片）
                        if (message.getContent() instanceof ImageMessage) {
                            ImageMessage imageMessage = (ImageMessage) message.getContent();
                            Intent intent = new Intent(ConversationActivity.this, PhotosShowActivity.class);
                            // The local URI is preferred so a picture already on the device opens
                            // without downloading it. The remote URI is used only when no local
                            // URI exists.
                            intent.putExtra("imgUrls", new String[]{imageMessage.getLocalUri() != null ? imageMessage
                                    .getLocalUri() + "" : imageMessage.getRemoteUri() + ""});
                            startActivity(intent);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onMessageLongClick(Context context, View view, Message message) {// 消息长按（目前仅仅文本）
                        if (message.getContent() instanceof TextMessage) {
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context
                                    .CLIPBOARD_SERVICE);
                            // The value returned by this call is thrown away. The clipboard is
                            // overwritten on the next line no matter what it held.
                            cm.getPrimaryClip();
                            cm.setPrimaryClip(ClipData.newPlainText(((TextMessage) message.getContent()).getContent(),
                                    ((TextMessage) message.getContent()).getContent()));
                            ToastUtil.show(context, "已复制到剪切板");
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onMessageLinkClick(Context context, String s) {
                        return false;
                    }

                    public boolean onMessageLinkClick(String s) {
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            // Both branches post the same thing: the total unread count in the first slot, with -1
            // in the second and type 0. A failed query posts nothing.
            RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onSuccess(Integer unreadMsgCount) {
                    LogUtil.i(LogUtil.out, " 所有未读信息==" + unreadMsgCount);
                    if (unreadMsgCount > 0) {
                        EventBus.getDefault().post(new EventBusModel.MsgCount(unreadMsgCount, -1, 0));
                    } else {
                        EventBus.getDefault().post(new EventBusModel.MsgCount(0, -1, 0));
                    }
                }
            });

            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(final Message message, int i) {

                    // When no user is logged in, the message is reported as handled (true) and
                    // nothing is counted or shown.
                    if (UserManager.getInstance(ZnmApplication.getInstance()).isLogin()) {
                        // RongIM calls onReceived off the main thread, so the view changes and
                        // events are moved onto the UI thread.
                        ConversationActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (message.getContent() instanceof TextMessage) {// 消息的属性信息
                                    TextMessage textMessage = (TextMessage) message.getContent();// 消息内容
                                    String textMessage24Str = textMessage.getContent();
                                    if (VerificationUtil.isWxQQ(textMessage24Str)) {
                                        LogUtil.i(LogUtil.out, "不能包含WX QQ敏感字段==" + textMessage24Str);
                                        if (conversationTitleRootLayout != null) {
                                            conversationTitleRootLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    LogUtil.i(LogUtil.out, "接收消息监听-TextMessage:" + ((TextMessage) message
                                            .getContent())
                                            .getContent());
                                }

                                // Customer service messages update only their own counter. They
                                // return early, before the generic +1 is posted for the main
                                // unread badge.
                                if (message.getConversationType() == Conversation
                                        .ConversationType.CUSTOMER_SERVICE) {// 客服
                                    if (message.getContent() instanceof InformationNotificationMessage) {
                                        LogUtil.i(LogUtil.out, "客服接收消息监听类型:" + ((InformationNotificationMessage)
                                                message.getContent()).getMessage());
                                    } else {
                                        // Every non-notification customer service message is cast
                                        // to TextMessage. Content of any other type throws a
                                        // ClassCastException here.
                                        LogUtil.i(LogUtil.out, "其他类型AAAAA客服接收消息监听类型:" + ((TextMessage) message
                                                .getContent()).getContent());
                                        ZnmApplication.setCustomerServiceUnread(ZnmApplication
                                                .getCustomerServiceUnread() + 1);
                                        EventBus.getDefault().post(new EventBusModel.MsgCount(-1, ZnmApplication
                                                .getCustomerServiceUnread(), 2));
                                        EventBus.getDefault().post(new EventBusModel.SysMiaoMSG(message.getContent()));
                                    }
                                    return;
                                }
                                EventBus.getDefault().post(new EventBusModel.MsgCount(1, -1, 0));
                            }
                        });
                        ZnmApplication.setHasNewMessage(true);
                        LogUtil.i(LogUtil.out, "新消息通知==" + ZnmApplication.getInstance().isNewMessageNotice());
                        // Returning true stops RongIM's own notification. Returning false lets the
                        // notification show when the new-message setting is enabled.
                        if (!ZnmApplication.getInstance().isNewMessageNotice()) {
                            return true;
                        }
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Opens the designer detail page for a tapped portrait. It does so only when the server
     * reports is_designer == 1 and the user id is not the logged-in user's own id.
     */
    private void checkAndenterDesigner(final UserInfo userInfo){
        ProtocolRequest<CheckIsDesigner> request = new ProtocolRequest<>(this, CheckIsDesigner.class, new BaseHttpQuery.OnQueryFinishListener<CheckIsDesigner>() {
            @Override
            public void onFinish(CheckIsDesigner response) {
                ProgressDialog.hideMe();
                if (response != null && response.data != null) {
                    UserManager.getInstance(ConversationActivity.this).getUserId();
                    if (ConvertUtils.stringToInt(response.data.is_designer) == 1) {
                        if (userInfo != null && userInfo.getUserId() != null && !userInfo.getUserId().equals
                                (UserManager.getInstance(ConversationActivity.this).getUserId())) {
                            DesignerDetailActivity.enter(ConversationActivity.this, userInfo.getUserId());
                        }
                    }
                }
            }

            @Override
            public void onError(int errorType, String errorDesc) {
                ProgressDialog.hideMe();
            }
        });

        // Without a user id no request is sent. The dialog shown by the portrait click then stays
        // open, because only onFinish and onError hide it.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            String url = String.format(ServerConfig.CHECK_IS_DESIGNER, userInfo.getUserId());
            request.request(ServerConfig.urlWithSuffix(url));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = PreferencesUtils.getString(SharePreferencesTag.RY_TOKEN);// 当前的token
        // An empty token means RongYun cannot be used. A plain layout showing only the title is
        // displayed instead, and none of the listeners are registered.
        if (TextUtils.isEmpty(token)) {
            View commentRT = LayoutInflater.from(this).inflate(R.layout.activity_default_comment, null);
            navigationBar = (CommonNavigationBar) commentRT.findViewById(R.id.comment_navigationBar);
            if (navigationBar != null) {
                navigationBar.setTitle(getIntent().getData().getQueryParameter("title"));
            }

            setContentView(commentRT);
            return;
        }
        // If the conversation layout fails to inflate, the error is swallowed. getViews then finds
        // null views and skips the parts that depend on them.
        try {
            setContentView(R.layout.activity_conversation);
        } catch (Exception e) {

        }
        getViews();
        initActivity();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the global send listener. A newer ConversationActivity that set its own
        // listener loses it too if this older one is destroyed afterwards.
        RongIM.getInstance().setSendMessageListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("onPause");
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getAnalyticsName());

        String token = PreferencesUtils.getString(SharePreferencesTag.RY_TOKEN);// 当前的token
        if (!TextUtils.isEmpty(token)) {
            if (RongIM.getInstance() != null && RongIMClient.getInstance() != null) {
                RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }

                    @Override
                    public void onSuccess(Integer unreadMsgCount) {
                        LogUtil.i(LogUtil.out, "脱离当前页面还有未读的消息==" + unreadMsgCount);
                        if (unreadMsgCount > 0) {
                            ZnmApplication.setHasNewMessage(true);
                            EventBus.getDefault().post(new EventBusModel.MsgCount(unreadMsgCount, -1, 0));
                        } else {
                            EventBus.getDefault().post(new EventBusModel.MsgCount(0, -1, 0));
                            // This sets the flag to its own current value, so it leaves a pending
                            // new-message flag in place even when the unread count is zero.
                            ZnmApplication.setHasNewMessage(ZnmApplication.hasNewMessage());
                        }
                    }
                });
            }
        }
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                if ("/conversation/customer_service".equals(getIntent().getData().getEncodedPath())) {// 客服界面
                    EventBus.getDefault().post(new EventBusModel.MsgCount(-1, 0, 2));
                }
            }
        }
        System.gc();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (UserManager.getInstance(this).isLogin()) {
            RongYunManager.reconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
        MobclickAgent.onPageStart(getAnalyticsName());//友盟
    }

    private void contactCustomerService() {
        CallDialog dialog = new CallDialog(ConversationActivity.this);
        dialog.setInfo("是否拨打客服电话", "02100000000");
        dialog.show();
    }
}
