package com.talnono.znm.rong_yun.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseFragmentActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.PhotosShowActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.CheckIsDesigner;
import com.talnono.znm.bean.EventBusModel;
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

public class ConversationActivityTemp extends BaseFragmentActivity {

    private LinearLayout titleRootLayout;
    private LinearLayout closeChatLayout;
    private CommonNavigationBar navigationBar;

    private String title;
    private String targetId;
    //是否是客服
    private boolean isCustomerService;
    //会话类型
    private String conversationType;


    /**
     * 判断用户是否为设计师
     */
    private void checkDesigner(final UserInfo info) {
        ProtocolRequest<CheckIsDesigner> checkIsDesignerRequest = new ProtocolRequest<>(this, CheckIsDesigner.class,
                new BaseHttpQuery.OnQueryFinishListener() {

                    public void onSuccess(CheckIsDesigner datas) {
                        ProgressDialog.hideMe();
                        if (datas == null || datas.data == null) {
                            return;
                        }
                        UserManager.getInstance(ConversationActivityTemp.this).getUserId();
                        // is_designer is parsed to an int, and only 1 opens the designer page.
                        // Tapping one's own portrait never opens it, even for a designer.
                        if (ConvertUtils.stringToInt(datas.data.is_designer) == 1
                                && !info.getUserId().equals(UserManager.getInstance(ConversationActivityTemp.this).getUserId())) {
                            //是设计师
                            DesignerDetailActivity.enter(ConversationActivityTemp.this, info.getUserId());
                        }
                    }

                    @Override
                    public void onError(int errorType, String object) {
                        ProgressDialog.hideMe();
                    }

                    @Override
                    public void onFinish(BaseBean datas) {
                        // onFinish forwards to onSuccess, which hides the progress dialog and
                        // ignores null data.
                        onSuccess((CheckIsDesigner) datas);
                    }
                });

        // The request is sent only for a non-null user with a non-empty id.
        if (info != null && !TextUtils.isEmpty(info.getUserId())) {
            checkIsDesignerRequest.request(ServerConfig.urlWithSuffix(String.format(
                    ServerConfig.CHECK_IS_DESIGNER, info.getUserId())));
        }
    }

    @Override
    public void finish() {
        // ActivityHelper.beforeFinish runs before super.finish so it acts while the activity is
        // still finishing.
        AndroidPlatformUtil.hideSoftInput(this);
        super.finish();
    }

    @Override
    public String getAnalyticsName() {
        return this.getClass().getName();
    }

    @Override
    protected int getLayoutResId() {
        // The layout depends on whether a RongYun token is stored. getViews repeats this exact
        // check, so both methods must keep testing the same preference or findViewById will look
        // up ids missing from the inflated layout.
        if (TextUtils.isEmpty(PreferencesUtils.getString(SharePreferencesTag.RY_TOKEN))) {
            LogUtil.i(LogUtil.out, "AAAAAAAAAAgetActivityName==" + getAnalyticsName());
            return R.layout.activity_default_comment;
        }
        return R.layout.activity_conversation;
    }


    @Override
    protected void getViews() {
        final String userId = UserManager.getInstance(this).getUserId();
        // This must mirror getLayoutResId. Without a token only the comment navigation bar exists,
        // and titleRootLayout and closeChatLayout stay null.
        if (TextUtils.isEmpty(PreferencesUtils.getString(SharePreferencesTag.RY_TOKEN))) {
            navigationBar = findViewById(R.id.comment_navigationBar);
        } else {
            navigationBar = findViewById(R.id.conversation_navigationBar);
            titleRootLayout = (LinearLayout) findViewById(R.id.conversation_title_root_layout);
            // The warning title bar exists only in some layouts. Every later use of
            // titleRootLayout checks it for null for this reason.
            if (titleRootLayout != null) {
                closeChatLayout = (LinearLayout) findViewById(R.id.conversation_close_chat_lv);
                closeChatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleRootLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
        // The title may be null when the intent URI lacks a title parameter.
        navigationBar.setTitle(title);
        LogUtil.i(LogUtil.out, "标题==" + title + "   聊天ID == " + targetId);
        if (isCustomerService) {
            navigationBar.setRightIconResAndEvent(R.drawable.phone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallDialog callDialog = new CallDialog(ConversationActivityTemp.this);
                    callDialog.setInfo("是否拨打客服电话", "02100000000");
                    callDialog.show();
                }
            });
        }else {
            // Your own user info is refreshed only when a user id is known. The customer service
            // branch skips every refresh.
            if(!TextUtils.isEmpty(userId)){
                //刷新自己的用户信息
                ConversationRefresher.refreshUserInfo(userId);
                LogUtil.i(LogUtil.out, "用户ID==" + userId);
            }
            if ("private".equalsIgnoreCase(conversationType)) {
                //刷新对方的用户信息
                ConversationRefresher.refreshUserInfo(targetId);
                LogUtil.i(LogUtil.out, "刷新单聊信息: 和我聊天的人头像==" + targetId);
            } else if ("group".equalsIgnoreCase(conversationType)) {
                ConversationRefresher.refreshGroupInfo(targetId);
                LogUtil.i(LogUtil.out, "刷新群聊" + targetId);
            }
        }
    }

    @Override
    protected void initActivity() {
        // If there is no RongIM instance, none of the conversation listeners are installed.
        if (RongIM.getInstance() == null) {
            return;
        }
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, final UserInfo info) {
                // The progress dialog shown here is hidden again by the designer check callbacks.
                ProgressDialog.show(context);
                if (!isCustomerService) {
                    //跳转设计师详情
                    checkDesigner(info);
                }
                // Returning true consumes the portrait click, so RongIM does no default handling.
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return true;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                if (message.getContent() instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) message.getContent();
                    Intent intent = new Intent(ConversationActivityTemp.this, PhotosShowActivity.class);
                    // The local copy of the image is preferred when present, otherwise the remote
                    // URI is used. Either one is turned into a string by concatenation.
                    intent.putExtra("imgUrls", new String[]{imageMessage.getLocalUri() != null
                            ? imageMessage.getLocalUri() + "" : imageMessage.getRemoteUri() + ""});
                    startActivity(intent);
                    // Only image messages are consumed. Other message clicks fall back to RongIM
                    // by returning false.
                    return true;
                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                if (message.getContent() instanceof TextMessage) {
                    // 将文本复制到剪贴板
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.getPrimaryClip();

                    // The copied text is used both as the clip label and as the clip content.
                    ClipData clipData = ClipData.newPlainText(((TextMessage) message.getContent()).getContent(),
                            ((TextMessage) message.getContent()).getContent());
                    clipboard.setPrimaryClip(clipData);
                    ToastUtil.show(context, "已复制到剪切板");
                    return true;
                }
                return false;
            }
        });

        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(final Message message, int i) {
                // When the user is logged out, the message is reported as handled and no UI work
                // or counting happens.
                if (!UserManager.getInstance(ZnmApplication.getInstance()).isLogin()) {
                    return true;
                }
                // The receive listener can run off the main thread, so the view and unread-count
                // work is posted to the UI thread. The decision about what to return is still made
                // on the calling thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getContent() instanceof TextMessage) {
                            TextMessage textMessage = (TextMessage) message.getContent();
                            String connect = textMessage.getContent();
                            // A text matching VerificationUtil.isWxQQ, whether received or sent,
                            // reveals the warning title bar. The bar is hidden again only through
                            // the close button.
                            if (VerificationUtil.isWxQQ(connect)) {
                                LogUtil.i(LogUtil.out, "不能包含WX QQ敏感字段==" + connect);
                                if (titleRootLayout != null) {
                                    titleRootLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            LogUtil.i(LogUtil.out, "接收消息监听-TextMessage:" + textMessage.getContent());
                        }
                        // Only customer service messages that are not
                        // InformationNotificationMessage raise the unread count by one and post a
                        // SysMiaoMSG event. For example, two such text messages move the count
                        // from 3 to 5.
                        if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
                            if (message.getContent() instanceof InformationNotificationMessage) {
                                LogUtil.i(LogUtil.out, "客服接收消息监听类型:"
                                        + ((InformationNotificationMessage) message.getContent()).getMessage());

                            } else {
                                LogUtil.i(LogUtil.out, "其他类型AAAAA客服接收消息监听类型:"
                                        + (message.getContent() instanceof TextMessage
                                        ? ((TextMessage) message.getContent()).getContent()
                                        : message.getContent()));
                                ZnmApplication.setUnreadCount(ZnmApplication.getUnreadCount() + 1);
                                EventBus.getDefault().post(new EventBusModel.SysMiaoMSG(message.getContent()));
                            }
                        }
                    }
                });

                LogUtil.i(LogUtil.out, "新消息通知==" + ZnmApplication.getInstance().isNewMessageNotify());
                // This returns false only when new-message notification is enabled in the
                // application. In every other case it returns true.
                if (ZnmApplication.getInstance().isNewMessageNotify()) {
                    return false;
                }
                return true;
            }
        });
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                MessageContent mc = message.getContent();
                // A null error code means the send succeeded. Failed sends neither show the
                // warning bar nor post events.
                if (sentMessageErrorCode == null) {
                    //发送消息成功
                    if (message.getContent() instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) mc;
                        String connect = textMessage.getContent();
                        if (VerificationUtil.isWxQQ(connect)) {
                            LogUtil.i(LogUtil.out, "不能包含WX QQ敏感字段==" + connect);
                            if (titleRootLayout != null) {
                                titleRootLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    LogUtil.i(LogUtil.out, "系统客服发出消息成功TextMessage:===" + isCustomerService);
                    // Successful sends post a SysMiaoMSG only in customer service conversations.
                    if (isCustomerService) {
                        EventBus.getDefault().post(new EventBusModel.SysMiaoMSG(mc));
                    }
                }
                // Returns false after every send, successful or not.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // getIntent().getData() must not be null. The title and targetId query parameters are null
        // when they are absent.
        this.title = getIntent().getData().getQueryParameter("title");
        this.targetId = getIntent().getData().getQueryParameter("targetId");
        // The conversation counts as customer service only when the encoded path is exactly
        // "/conversation/customer_service". Any other path, including a different case or a
        // trailing slash, does not match.
        this.isCustomerService = "/conversation/customer_service".equals(getIntent().getData().getEncodedPath());
        // The last path segment is compared case-insensitively with "private" and "group" in
        // getViews. Any other value refreshes neither the target user nor a group.
        this.conversationType = getIntent().getData().getLastPathSegment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the send listener is cleared here. The behavior and receive listeners are set
        // statically on RongIM in initActivity.
        RongIM.getInstance().setSendMessageListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The RongYun refresh runs on restart only for a logged-in account.
        if (UserManager.getInstance(this).isLogin()) {
            RongYunManager.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ConversationActivityTemp.this);
        MobclickAgent.onPageStart(getAnalyticsName());
    }
}
