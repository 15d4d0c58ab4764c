package com.talnono.znm.rongyun.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.google.gson.Gson;
import com.talnono.app.R;
import com.talnono.znm.activity.AttentionHistoryListActivity;
import com.talnono.znm.activity.SystemMiaoActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.AttentionMsgBean;
import com.talnono.znm.bean.CheckVersionRespBean;
import com.talnono.znm.bean.ConsultBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RongYunGroupBean;
import com.talnono.znm.bean.VipDetailBean;
import com.talnono.znm.fragment.BaseFragment;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.bean.ActivityConversation;
import com.talnono.znm.rongyun.bean.ChatUserBean;
import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.rongyun.view.CustomizeMessage;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.LayerDeleteLayout;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * the conversation list page
 */
public class ConversationListFragment extends BaseFragment implements View.OnTouchListener {
    private ListView conversationList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Number of fixed rows at the head of conversationListData. Rows from this index on are IM
     * conversations and are dropped and rebuilt on every refresh. Each fixed row added later bumps
     * this count so a refresh keeps it.
     */
    private int stableItemCount = 2;
    private boolean vipValid = false;
    private long vipEndTime;
    private BaseCommonAdapter conversationAdapter;
    private LayerDeleteLayout lastOpenedLayout;
    /**
     * A copy-on-write list, so loops run over a snapshot. Rows can be added or removed from query
     * callbacks and refreshes while the adapter iterates.
     */
    private List<Conversation> conversationListData = new CopyOnWriteArrayList<>();
    private String targetId;
    private String consultId;
    private String operatorMentorId;
    private String vipTargetId;
    private boolean vipExpired = false;
    /**
     * These indices are filled in from indexOf when the matching fixed row is appended. Until then
     * they stay 0, the notice row. Readers check the bounds and the row's type before use.
     */
    private int ITEM_INDEX_VIP_SERVICE;
    private int ITEM_INDEX_RESERVE_SERVICE;
    private int ITEM_INDEX_OPERATOR_MENTOR;
    private int ITEM_INDEX_ATTENTION_HISTORY;
    private ZnmHttpQuery<CheckVersionRespBean> query;
    private ZnmHttpQuery<ConsultBean> consultQuery;
    private ZnmHttpQuery<AttentionMsgBean> attentionQuery;
    private ZnmHttpQuery<ConsultBean> operatorMentorQuery;
    private ZnmHttpQuery<RongYunGroupBean> groupInfoQuery;
    private ZnmHttpQuery<ChatUserBean> userInfoQuery;
    private final String MSG_TYPE_DEFAULT = "";
    private final String MSG_TYPE_IMAGE = "[图片]";
    private final String MSG_TYPE_AUDIO = "[语音]";
    private final String MSG_TYPE_LINK = "[链接]";
    private final String MSG_TYPE_FILE = "[文件]";
    private final String MSG_TYPE_REQUIREMENT = "行程需求";
    private final String MSG_TYPE_BOOKING = "预订";
    private final String MSG_TYPE_ROUTE = "行程";
    private final String MSG_TYPE_COMMENT = "邀请评价";
    private final String MSG_TYPE_RESERVE_TABLE = "商品需求";
    private final int MSG_CHILD_TYPE_REQUIREMENT = 1;
    private final int MSG_CHILD_TYPE_BOOKING = 2;
    private final int MSG_CHILD_TYPE_ROUTE = 3;
    private final int MSG_CHILD_TYPE_COMMENT = 6;
    private final int MSG_CHILD_TYPE_RESERVE_TABLE = 7;
    /**
     * Rows 0 and 1 are created first, in this order, in initViews. The casts to
     * ActivityConversation at indices 0 and 1 depend on that.
     */
    private final int ITEM_INDEX_MSG_NOTICE = 0;
    private final int ITEM_INDEX_CUSTOMER_SERVICE = 1;
    /**
     * Thirty days in milliseconds: 30 * 24 * 3600 * 1000 = 2,592,000,000. This is past int range,
     * so it needs the long literal.
     */
    private final long SECOND_OF_MONTH = 2592000000L;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation_list;
    }

    @Override
    protected void initViews() {
        conversationList = rootView.findViewById(R.id.lv_conversation);
        refreshLayout = rootView.findViewById(R.id.conversation_refresh_layout);
        addHeaderView();
        String titleNotice = PreferencesUtils.getString("key_news_title");
        if (TextUtils.isEmpty(titleNotice)) {
            titleNotice = titleNotice;
        }
        String time = null;
        titleNotice = PreferencesUtils.getString("key_notice_title");
        if (TextUtils.isEmpty(titleNotice)) {
            titleNotice = "暂无新消息";
        }
        if (UserManager.getInstance(activity).isLogin()) {
            time = PreferencesUtils.getString("key_notice_time");
        }
        // Row 0 is the notice row. Its time is shown only when logged in, and a missing cached
        // title falls back to the placeholder.
        ActivityConversation activityConversation = new ActivityConversation(R.drawable.notification, "通知", titleNotice, time);
        conversationListData.add(activityConversation);
        // Row 1 is the customer-service row. Customer-service messages update it in place rather
        // than adding a list row.
        activityConversation = new ActivityConversation(R.drawable.system_miao, "行旅家客服", "暂无新消息", null);
        conversationListData.add(activityConversation);
        setVipInfo(false);
        // Designer-only fixed rows. The three requests finish in any order, so each row records
        // its own index through indexOf.
        if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
            requestConsultInfo();
            requestOperationMentorInfo();
            requestAttentionInfo();
        }
        // Pads the list top by the status-bar height.
        AndroidPlatformUtil.setPaddingTopWithStatusBar(conversationList, false);
    }

    /**
     * The bold title header also takes touches, so tapping it closes any open swipe menu (see
     * onTouch).
     */
    private void addHeaderView() {
        TextView textView = new TextView(activity);
        textView.setPadding(AndroidPlatformUtil.dpToPx(24), 0, 0, 0);
        textView.setMinimumHeight(AndroidPlatformUtil.dpToPx(96));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText("消息");
        textView.setTextSize(28);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.b1));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setClickable(true);
        textView.setOnTouchListener(this);
        conversationList.addHeaderView(textView);
    }

    @Override
    protected void initData() {
        // Guarded because initData may run again while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Connects to IM before the first load. The IMConnectedEvent handler reloads once the
        // connection is up.
        IMManager.getInstance().connect(null);
        setConversationAdapter();
        requestActivityData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (UserManager.getInstance(activity).isLogin()) {
                    requestActivityData();
                } else {
                    // Without login there is nothing to fetch. The spinner is stopped after 500 ms
                    // so it still shows briefly.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            }
        });
    }

    private void setConversationAdapter() {
        if (conversationAdapter == null) {
            // The adapter is built once over the shared list. Later calls only notify, so any
            // change to conversationListData followed by this call redraws.
            conversationAdapter = new BaseCommonAdapter<Conversation>(activity, conversationListData, R.layout.item_child_conversation_layout) {
                @Override
                public void convert(BaseViewHolder viewHolder, final Conversation item) {
                    final int position = viewHolder.getPosition();
                    final View itemContentLayout = viewHolder.getView(R.id.content_layout);
                    final LayerDeleteLayout slidingLayout = (LayerDeleteLayout) viewHolder.getConvertView();
                    // Views are recycled, so the open or closed state of the swipe menu is
                    // restored from the remembered targetId instead of the view.
                    if (!TextUtils.isEmpty(targetId) && targetId.equalsIgnoreCase(item.getTargetId())) {
                        slidingLayout.openItemNoAnim();
                        lastOpenedLayout = slidingLayout;
                    } else {
                        slidingLayout.closeItemNoAnim();
                    }
                    if (item instanceof ActivityConversation) {
                        ActivityConversation conversation = (ActivityConversation) item;
                        // A non-zero icon is a drawable resource. Otherwise the row came from
                        // server data and uses its icon URL.
                        if (conversation.icon != 0) {
                            viewHolder.setImageResource(io.rong.imkit.R.id.icon, conversation.icon);
                        } else {
                            viewHolder.setImageResource(io.rong.imkit.R.id.icon, conversation.iconUrl);
                        }
                        viewHolder.setText(R.id.tv_name, conversation.title);
                        viewHolder.setText(R.id.msg_text, conversation.desc);
                        String timeText = DateTimeUtils.formatMsgDate(conversation.time);
                        viewHolder.setText(R.id.activity_time_text, timeText);
                        viewHolder.setText(R.id.time_text, timeText);
                        // INVISIBLE rather than GONE, so the hidden IM time still holds its space
                        // in the layout.
                        viewHolder.setVisible(R.id.time_text, View.INVISIBLE);
                        viewHolder.setVisible(R.id.no_disturb_icon, false);
                        viewHolder.setVisible(R.id.unread_msg_count_text, false);
                        viewHolder.setVisible(R.id.activity_time_text, true);
                        viewHolder.setVisible(R.id.red_point_view, conversation.msgCount > 0);
                        // Fixed rows cannot be swiped to reveal the delete menu.
                        slidingLayout.setCanScroll(false);
                        itemContentLayout.setOnTouchListener(ConversationListFragment.this);
                    } else {
                        // If the portrait or title is missing, it is filled from the local cache.
                        // On a cache miss the server is asked, and the reply redraws the list.
                        if (TextUtils.isEmpty(item.getPortraitUrl()) || TextUtils.isEmpty(item.getConversationTitle())) {
                            if (Conversation.ConversationType.PRIVATE == item.getConversationType()) {
                                updateUserInfo(item);
                            } else if (Conversation.ConversationType.GROUP == item.getConversationType()) {
                                updateGroupInfo(item);
                            }
                        }
                        slidingLayout.setCanScroll(true);
                        viewHolder.setImageResource(io.rong.imkit.R.id.icon, item.getPortraitUrl());
                        viewHolder.setText(R.id.tv_name, item.getConversationTitle());
                        TextView contentTextView = viewHolder.getView(R.id.msg_text);
                        setMessageContent(contentTextView, item);
                        viewHolder.setText(R.id.time_text, DateTimeUtils.formatMsgDate(item.getReceivedTime() + ""));
                        viewHolder.setVisible(R.id.time_text, true);
                        viewHolder.setVisible(R.id.no_disturb_icon, false);
                        viewHolder.setVisible(R.id.activity_time_text, false);
                        // Muted conversations show only a red dot. Others show a count, and
                        // anything over 99 is shown as "...".
                        if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB == item.getNotificationStatus()) {
                            viewHolder.setVisible(R.id.red_point_view, item.getUnreadMessageCount() > 0);
                            viewHolder.setVisible(R.id.unread_msg_count_text, false);
                        } else {
                            viewHolder.setVisible(R.id.red_point_view, false);
                            viewHolder.setVisible(R.id.unread_msg_count_text, item.getUnreadMessageCount() > 0);
                            viewHolder.setText(R.id.unread_msg_count_text, item.getUnreadMessageCount() > 99 ? "..." : item.getUnreadMessageCount() + "");
                        }
                        viewHolder.setVisible(R.id.no_disturb_icon, (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB == item.getNotificationStatus()));
                        slidingLayout.setOnEventListener(new LayerDeleteLayout.OnEventListener() {
                            @Override
                            public void onDown() {
                                // A touch on another row first closes the open menu. This row's
                                // content is disabled for that gesture so the same touch does not
                                // also open a chat.
                                if (lastOpenedLayout != null && !lastOpenedLayout.equals(slidingLayout)) {
                                    itemContentLayout.setEnabled(false);
                                    lastOpenedLayout.closeItem();
                                    lastOpenedLayout = null;
                                    targetId = null;
                                } else {
                                    itemContentLayout.setEnabled(true);
                                }
                            }

                            @Override
                            public void onUp(int status) {
                                // Status 1 means the menu was left open. The row is remembered so
                                // recycling can restore it.
                                if (status == 1) {
                                    lastOpenedLayout = slidingLayout;
                                    targetId = item.getTargetId();
                                } else {
                                    lastOpenedLayout = null;
                                    targetId = null;
                                }
                            }
                        });
                        slidingLayout.setOnItemClickListener(new LayerDeleteLayout.OnMenuItemClickListener() {
                            @Override
                            public void onItemClick(int menuItemPosition, View view) {
                                // Removes the conversation from the IM store first. Only on
                                // success is the row dropped locally and the delete broadcast. On
                                // error the row stays.
                                RongIMClient.getInstance().removeConversation(item.getConversationType(), item.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        lastOpenedLayout = null;
                                        targetId = null;
                                        conversationListData.remove(item);
                                        setConversationAdapter();
                                        RongIM.getInstance().removeConversation(item.getConversationType(), item.getTargetId(), null);
                                        EventBus.getDefault().post(new EventBusModel.DeleteConversationEvent());
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            }
                        });
                    }

                    itemContentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the menu is open, a tap only closes it instead of opening the
                            // item.
                            if (slidingLayout.getStatus() == 1) {
                                slidingLayout.closeItem();
                                lastOpenedLayout = null;
                                targetId = null;
                            } else {
                                // Positions 0 and 1 are the notice and customer-service rows.
                                // Their order is fixed in initViews.
                                if (position == 0) {
                                    enterMessageNotice();
                                    ((ActivityConversation) conversationListData.get(0)).updateData(0);
                                    View redPointView = v.findViewById(R.id.red_point_view);
                                    if (redPointView != null) {
                                        redPointView.setVisibility(View.GONE);
                                    }
                                } else if (position == 1) {
                                    IMManager.contactCustomerService(mContext);
                                } else if (position == ITEM_INDEX_ATTENTION_HISTORY) {
                                    Intent intent = new Intent(mContext, AttentionHistoryListActivity.class);
                                    startActivity(intent);
                                } else if (item instanceof ActivityConversation) {
                                    // Type 1 is the VIP row. When expired, it offers renewal
                                    // instead of opening the chat.
                                    if (((ActivityConversation) item).type == 1) {
                                        if (vipExpired) {
                                            showVipExpiredDialog();
                                        } else {
                                            String title = null;
                                            if (vipValid) {
                                                title = "金喵会员专享客服";
                                            }
                                            enterConversation(item, title);
                                        }
                                    } else {
                                        enterConversation(item, null);
                                    }
                                } else {
                                    enterConversation(item, null);
                                }
                            }
                        }
                    });
                }
            };
            conversationList.setAdapter(conversationAdapter);
        } else {
            conversationAdapter.notifyDataSetChanged();
        }
    }

    private void requestActivityData() {
        // The query object is reused. Each refresh only issues a new GET.
        if (query == null) {
            query = new ZnmHttpQuery<CheckVersionRespBean>(activity, CheckVersionRespBean.class, new BaseHttpQuery.OnQueryFinishListener<CheckVersionRespBean>() {
                @Override
                public void onFinish(CheckVersionRespBean retData) {
                    // A code of 1 with data counts as success. Anything else skips the cache
                    // update but still loads conversations.
                    if (retData.code == 1 && retData.data != null) {
                        //获取新闻和通知更新时间
                        String noticeCharacter = retData.data.notice_title;
                        String noticeTime = null;
                        if (UserManager.getInstance(activity).isLogin()) {
                            noticeTime = retData.data.notice_time;
                        }
                        ActivityConversation activityConversation = (ActivityConversation) conversationListData.get(0);
                        activityConversation.updateData(noticeCharacter, noticeTime);
                        setConversationAdapter();
                        // Writes are batched and flushed by the single commit below.
                        PreferencesUtils.putStringNoCommit("key_news_title", retData.data.activity_title);
                        PreferencesUtils.putStringNoCommit("key_news_time", retData.data.activity_time);
                        PreferencesUtils.putStringNoCommit("key_notice_title", retData.data.notice_title);
                        PreferencesUtils.putStringNoCommit("key_notice_time", retData.data.notice_time);
                        PreferencesUtils.commit();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    // The conversation list loads after this request whether it succeeded or
                    // failed, so IM rows never wait on it.
                    requestConversationList();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    requestConversationList();
                }
            });
        }
        query.doGetQuery(ServerConfig.urlWithSuffix("tripapi/androidVersion"));
    }

    private void requestConsultInfo() {
        if (consultQuery == null) {
            consultQuery = new ZnmHttpQuery<>(activity, ConsultBean.class, new BaseHttpQuery.OnQueryFinishListener<ConsultBean>() {
                @Override
                public void onFinish(ConsultBean bean) {
                    if (bean.code == 1 && bean.data != null) {
                        consultId = bean.data.user_id;
                        ActivityConversation activityConversation = new ActivityConversation(bean.data.user_icon, bean.data.user_nickname, "暂无新消息", null, 2);
                        activityConversation.setTargetId(bean.data.user_id);
                        activityConversation.setConversationTitle(bean.data.user_nickname);
                        activityConversation.setConversationType(Conversation.ConversationType.PRIVATE);
                        // Appended after the rows already present, and its index is read back
                        // rather than assumed.
                        conversationListData.add(activityConversation);
                        ITEM_INDEX_RESERVE_SERVICE = conversationListData.indexOf(activityConversation);
                        // Counted as fixed so a conversation refresh does not drop this row.
                        stableItemCount++;
                        setConversationAdapter();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
        consultQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/getBookingAdviser?user_id=%s", UserManager.getInstance(activity).getUserId())));
    }

    private void requestAttentionInfo() {
        if (attentionQuery == null) {
            attentionQuery = new ZnmHttpQuery<>(activity, AttentionMsgBean.class, new BaseHttpQuery.OnQueryFinishListener<AttentionMsgBean>() {
                @Override
                public void onFinish(AttentionMsgBean bean) {
                    if (bean.code == 1 && bean.data != null) {
                        String msg = "暂无消息";
                        if (bean.data.first_item != null && !TextUtils.isEmpty(bean.data.first_item.msg)) {
                            if (!TextUtils.isEmpty(bean.data.first_item.from_user_nickname)) {
                                msg = bean.data.first_item.from_user_nickname + bean.data.first_item.msg;
                            } else {
                                msg = bean.data.first_item.msg;
                            }
                        }
                        ActivityConversation activityConversation = new ActivityConversation(bean.data.icon, bean.data.name, msg, null, 4);
                        activityConversation.setConversationTitle(bean.data.name);
                        activityConversation.setConversationType(Conversation.ConversationType.PRIVATE);
                        conversationListData.add(activityConversation);
                        ITEM_INDEX_ATTENTION_HISTORY = conversationListData.indexOf(activityConversation);
                        stableItemCount++;
                        setConversationAdapter();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
        attentionQuery.doGetQuery(ServerConfig.urlWithSuffix("socialMsg/info"));
    }

    private void requestOperationMentorInfo() {
        if (operatorMentorQuery == null) {
            operatorMentorQuery = new ZnmHttpQuery<>(activity, ConsultBean.class, new BaseHttpQuery.OnQueryFinishListener<ConsultBean>() {
                @Override
                public void onFinish(ConsultBean bean) {
                    if (bean.code == 1 && bean.data != null) {
                        operatorMentorId = bean.data.user_id;
                        ActivityConversation activityConversation = new ActivityConversation(bean.data.user_icon, bean.data.user_nickname, "暂无新消息", null, 3);
                        activityConversation.setTargetId(bean.data.user_id);
                        activityConversation.setConversationTitle(bean.data.user_nickname);
                        activityConversation.setConversationType(Conversation.ConversationType.PRIVATE);
                        conversationListData.add(activityConversation);
                        ITEM_INDEX_OPERATOR_MENTOR = conversationListData.indexOf(activityConversation);
                        stableItemCount++;
                        setConversationAdapter();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
        operatorMentorQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/getTutorAdviser?user_id=%s", UserManager.getInstance(activity).getUserId())));
    }


    private void requestConversationList() {
        // Only private, group and customer-service conversations are loaded.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // On an empty or null result the method returns early, so the old IM rows stay on
                // screen.
                if (ListUtils.isEmpty(conversations)) {
                    return;
                }
                int size = conversationListData.size();
                if (size > stableItemCount) {
                    // Drops every dynamic row before adding the new ones. Fixed rows below
                    // stableItemCount are kept.
                    conversationListData.removeAll(conversationListData.subList(stableItemCount, size));
                }
                // The loop removes entries as it goes. A copy-on-write list iterates a snapshot,
                // so removing here does not disturb the loop.
                CopyOnWriteArrayList<Conversation> tempList = new CopyOnWriteArrayList<>(conversations);
                for (Conversation conversation : tempList) {
                    if (conversation.getMentionedCount() > 0) {
                        // An unread mention tags the latest message with a prefix.
                        // setMessageContent later shows it highlighted.
                        MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL, null, "[有人@我] ");
                        MessageContent content = conversation.getLatestMessage();
                        content.setMentionedInfo(mentionedInfo);
                    }
                    // Customer-service chats are folded into fixed row 1 and stamped with the
                    // current time in seconds instead of getting a row of their own.
                    if (Conversation.ConversationType.CUSTOMER_SERVICE == conversation.getConversationType()) {
                        ActivityConversation activityConversation = (ActivityConversation) conversationListData.get(1);
                        String realMsg = getRealMessageContent(conversation.getLatestMessage());
                        activityConversation.updateData(realMsg, System.currentTimeMillis() / 1000 + "", conversation.getUnreadMessageCount());
                        tempList.remove(conversation);
                        continue;
                    }
                    if (vipValid && vipTargetId.equalsIgnoreCase(conversation.getTargetId())) {
                        // The stored index may not point at the VIP row yet, so the bounds and
                        // type are checked first. The conversation is removed either way so it
                        // never shows twice.
                        if (ITEM_INDEX_VIP_SERVICE < conversationListData.size() && conversationListData.get(ITEM_INDEX_VIP_SERVICE) instanceof ActivityConversation) {
                            ActivityConversation activityConversation = (ActivityConversation) conversationListData.get(ITEM_INDEX_VIP_SERVICE);
                            if (activityConversation.type == 1) {
                                String realMsg = getRealMessageContent(conversation.getLatestMessage());
                                activityConversation.updateData(realMsg, conversation.getReceivedTime() + "", conversation.getUnreadMessageCount());
                            }
                        }
                        tempList.remove(conversation);
                        continue;
                    }
                    // The booking adviser's chat feeds fixed row type 2 instead of getting a row
                    // of its own.
                    if (!TextUtils.isEmpty(consultId) && consultId.equals(conversation.getTargetId())) {
                        if (ITEM_INDEX_RESERVE_SERVICE < conversationListData.size() && conversationListData.get(ITEM_INDEX_RESERVE_SERVICE) instanceof ActivityConversation) {
                            ActivityConversation activityConversation = (ActivityConversation) conversationListData.get(ITEM_INDEX_RESERVE_SERVICE);
                            if (activityConversation.type == 2) {
                                String realMsg = getRealMessageContent(conversation.getLatestMessage());
                                activityConversation.updateData(realMsg, conversation.getReceivedTime() + "", conversation.getUnreadMessageCount());
                            }
                        }
                        tempList.remove(conversation);
                        continue;
                    }
                    // The mentor's chat feeds fixed row type 3 instead of getting a row of its
                    // own.
                    if (!TextUtils.isEmpty(operatorMentorId) && operatorMentorId.equals(conversation.getTargetId())) {
                        if (ITEM_INDEX_OPERATOR_MENTOR < conversationListData.size() && conversationListData.get(ITEM_INDEX_OPERATOR_MENTOR) instanceof ActivityConversation) {
                            ActivityConversation activityConversation = (ActivityConversation) conversationListData.get(ITEM_INDEX_OPERATOR_MENTOR);
                            if (activityConversation.type == 3) {
                                String realMsg = getRealMessageContent(conversation.getLatestMessage());
                                activityConversation.updateData(realMsg, conversation.getReceivedTime() + "", conversation.getUnreadMessageCount());
                            }
                        }
                        tempList.remove(conversation);
                    }
                }
                // What remains are ordinary conversations, appended after the fixed rows in the
                // order the IM client returned them.
                conversationListData.addAll(tempList);
                setConversationAdapter();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.CUSTOMER_SERVICE);
    }

    /**
     * Maps a message to its list preview. Null or unknown types give an empty string.
     */
    public String getRealMessageContent(MessageContent content) {
        String message = "";
        if (content instanceof TextMessage) {
            message = ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            message = ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof ImageMessage) {
            message = "[图片]";
        } else if (content instanceof VoiceMessage) {
            message = "[语音]";
        } else if (content instanceof RichContentMessage) {
            message = "[链接]" + ((RichContentMessage) content).getTitle();
        } else if (content instanceof InformationNotificationMessage) {
            message = ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof FileMessage) {
            message = "[文件]";
        } else if (content instanceof CustomizeMessage) {
            // Custom messages are previewed by subtype. A subtype not listed here gives an empty
            // string.
            int messageType = ((CustomizeMessage) content).getMessageBean().message_type;
            if (MSG_CHILD_TYPE_REQUIREMENT == messageType) {
                message = "行程需求";
            } else if (MSG_CHILD_TYPE_BOOKING == messageType) {
                message = "预订";
            } else if (MSG_CHILD_TYPE_ROUTE == messageType) {
                message = "行程";
            } else if (MSG_CHILD_TYPE_COMMENT == messageType) {
                message = "邀请评价";
            } else if (MSG_CHILD_TYPE_RESERVE_TABLE == messageType) {
                message = "商品需求";
            }
        }
        return message;
    }

    private void setMessageContent(TextView contentTextView, @NonNull Conversation objectItem) {
        String draft = objectItem.getDraft();
        // A draft takes priority over the latest message. Chars 0 to 4, the "[草稿]" tag, are shown
        // in red.
        if (!TextUtils.isEmpty(draft)) {
            StringBuilder content = new StringBuilder("[草稿] ");
            content.append(draft);
            SpannableStringUtils.setText(contentTextView, content, SpannableStringUtils.TYPE_COLOR, activity.getResources().getColor(R.color.red), 0, 4);
        } else {
            MessageContent content = objectItem.getLatestMessage();
            String realMsg = getRealMessageContent(content);
            MentionedInfo mentionedInfo = null;
            if (content != null) {
                mentionedInfo = content.getMentionedInfo();
            }
            // A mention prefix, such as the one set in requestConversationList, is colored across
            // its own length and followed by the message preview.
            if (null != mentionedInfo && !TextUtils.isEmpty(mentionedInfo.getMentionedContent())) {
                String mentionedContent = mentionedInfo.getMentionedContent();
                StringBuilder spannableString = new StringBuilder(mentionedContent);
                spannableString.append(realMsg);
                SpannableStringUtils.setText(contentTextView, spannableString, SpannableStringUtils.TYPE_COLOR, ContextCompat.getColor(activity, R.color.t2), 0, mentionedContent.length());
            } else {
                contentTextView.setText(realMsg);
            }
        }
    }

    /**
     * Rebuilds the VIP row. With isLogin true it reloads everything instead of bumping
     * stableItemCount.
     */
    private void setVipInfo(boolean isLogin) {
        vipTargetId = PreferencesUtils.getString("key_vip_id");
        if (TextUtils.isEmpty(vipTargetId)) {
            vipTargetId = "0";
        }
        // The stored end time is in seconds. It is converted to milliseconds to compare with
        // currentTimeMillis.
        vipEndTime = ConvertUtils.stringToLong(AppInstances.getUserManager(ZnmApplication.getInstance()).getVipEndTime()) * 1000;
        // A negative value means still valid. From 0 up to 30 days past the end, the row stays but
        // is marked expired. Later than that, no VIP row is shown.
        long interval = System.currentTimeMillis() - vipEndTime;
        int size = conversationListData.size();
        // Trailing IM rows are dropped so the VIP row lands right after the fixed rows.
        if (size > stableItemCount) {
            conversationListData.removeAll(conversationListData.subList(stableItemCount, size));
        }
        vipTargetId = "";
        // The VIP row is added only when vipTargetId is "1" or "2".
        if ("1".equals(vipTargetId) || "2".equals(vipTargetId)) {
            if (interval < SECOND_OF_MONTH) {
                if (interval < 0) {
                    vipValid = true;
                } else {
                    vipExpired = true;
                }
                ActivityConversation activityConversation = new ActivityConversation(R.drawable.vip_customer_service_icon, "金喵会员专享客服", "暂无新消息", null, 1);
                activityConversation.setTargetId(vipTargetId);
                activityConversation.setConversationType(Conversation.ConversationType.PRIVATE);
                conversationListData.add(activityConversation);
                ITEM_INDEX_VIP_SERVICE = conversationListData.indexOf(activityConversation);
                if (isLogin) {
                    requestActivityData();
                } else {
                    stableItemCount++;
                }
            }
        }
        setConversationAdapter();
    }

    private void requestVipInfo() {
        // A new query is made on each call instead of reusing one.
        ZnmHttpQuery httpQuery = new ZnmHttpQuery<>(activity, VipDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<VipDetailBean>() {
            @Override
            public void onFinish(VipDetailBean retData) {
                // Only a non-empty adviser id triggers a rebuild and reload.
                if (retData.data != null && !TextUtils.isEmpty(retData.data.lv_adviser)) {
                    vipTargetId = retData.data.lv_adviser;
                    setVipInfo(false);
                    requestConversationList();
                    PreferencesUtils.putString("key_vip_customer_service", retData.data.lv_adviser);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        httpQuery.doGetQuery(ServerConfig.urlWithSuffix("userLv/getbyuser"));
    }

    public void onEventMainThread(EventBusModel.LoginEvent event) {
        setVipInfo(true);
    }

    public void onEventMainThread(EventBusModel.UpdateVipInfo event) {
        requestVipInfo();
    }

    /**
     * On logout, rows 0 and 1 are reset, the VIP and IM rows are dropped, and then IM disconnects.
     */
    public void onEventMainThread(EventBusModel.LogoutEvent event) {
        ((ActivityConversation) conversationListData.get(0)).updateData("暂无新消息", null, 0);
        ((ActivityConversation) conversationListData.get(1)).updateData("暂无新消息", null, 0);
        if (vipValid) {
            conversationListData.remove(ITEM_INDEX_VIP_SERVICE);
        }
        int size = conversationListData.size();
        if (size > stableItemCount) {
            conversationListData.removeAll(conversationListData.subList(stableItemCount, size));
        }
        setConversationAdapter();
        IMManager.getInstance().disconnect();
    }

    public void onEventMainThread(EventBusModel.IMConnectedEvent event) {
        requestActivityData();
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (event != null && event.getMessage() != null && event.getMessage().getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            LogUtil.i("message==" + new Gson().toJson(event.getMessage()));
            // Info notifications update the preview without counting as unread.
            boolean showUnreadCount = !"RC:InfoNtf".equals(event.getMessage().getObjectName());
            ActivityConversation activityConversation = (ActivityConversation) conversationListData.get(1);
            String realMsg = getRealMessageContent(event.getMessage().getContent());
            // The unread badge is set to 1 or 0, not added up.
            activityConversation.updateData(realMsg, System.currentTimeMillis() / 1000 + "", showUnreadCount ? 1 : 0);
            setConversationAdapter();
        } else {
            // Any other message reloads the whole list so order and counts match the IM store.
            requestConversationList();
        }
    }

    public void onEventMainThread(EventBusModel.CustomerServiceSendMsgEvent event) {
        ActivityConversation activityConversation = (ActivityConversation) conversationListData.get(1);
        String msg = getRealMessageContent(event.msg);
        activityConversation.updateData(msg, System.currentTimeMillis() / 1000 + "");
        setConversationAdapter();
    }

    public void onEventMainThread(EventBusModel.RefreshConversationListEvent event) {
        requestConversationList();
    }

    private void showVipExpiredDialog() {
        CommonDialog commonDialog = new CommonDialog(activity, null, "您的会员已过期，续费后可继续使用该服务。\n");
        commonDialog.show();
        commonDialog.setCancelText("取消");
        commonDialog.setCancelColor(getResources().getColor(R.color.b2));
        commonDialog.setOkButtonClickListener("立即续费", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(activity, "行旅家の金喵会员限量开通中", "开通金喵会员专享五大金喵权益",
                        PreferencesUtils.getString("key_open_vip_url"), "https://img1.app.example/user/lv/cover.jpg");
            }
        });
    }

    private void enterMessageNotice() {
        if (UserManager.getInstance(activity).isLogin()) {
            Intent intent = new Intent(activity, SystemMiaoActivity.class);
            intent.setAction("notice");
            startActivity(intent);
        } else {
            LoginActivity.enter(activity, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    enterMessageNotice();
                }
            });
        }
    }

    /**
     * A non-null vipTitle replaces the conversation title in the chat screen.
     */
    private void enterConversation(Conversation item, String vipTitle) {
        RongIM.getInstance().startConversation(activity, item.getConversationType(),
                item.getTargetId(), vipTitle == null ? item.getConversationTitle() : vipTitle);
        // Opening a group chat broadcasts its id so order message counts can update.
        if (item.getConversationType() == Conversation.ConversationType.GROUP) {
            EventBus.getDefault().post(new EventBusModel.OrderMsgCountChangeEvent(item.getTargetId()));
        }
    }

    public void onEventMainThread(EventBusModel.ChangeDisturbStatusEvent event) {
        requestConversationList();
    }

    private void updateUserInfo(Conversation item) {
        final String userId = item.getTargetId();
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo != null) {
            Uri portrait = userInfo.getPortraitUri();
            String icon = portrait != null ? portrait.toString() : null;
            item.setPortraitUrl(icon);
            item.setConversationTitle(userInfo.getName());
        } else {
            refreshUserInfo(userId);
        }
    }

    private void updateGroupInfo(Conversation item) {
        final String targetId = item.getTargetId();
        Group object = RongUserInfoManager.getInstance().getGroupInfo(targetId);
        if (object != null) {
            Uri portrait = object.getPortraitUri();
            String icon = portrait != null ? portrait.toString() : null;
            item.setPortraitUrl(icon);
            item.setConversationTitle(object.getName());
        } else {
            refreshGroupInfo(targetId);
        }
    }

    public void refreshGroupInfo(final String targetId) {
        if (groupInfoQuery == null) {
            // Uses the application context, so the query does not hold this fragment's activity.
            groupInfoQuery = new ZnmHttpQuery<>(ZnmApplication.getInstance(), RongYunGroupBean.class, new BaseHttpQuery.OnQueryFinishListener<RongYunGroupBean>() {
                @Override
                public void onFinish(RongYunGroupBean retData) {
                    if (retData != null && retData.data != null) {
                        Group group = new Group(retData.data.groupId, retData.data.groupName, Uri.parse(retData.data.groupIcon));
                        RongIM.getInstance().refreshGroupInfoCache(group);
                        setConversationAdapter();
                        if (ListUtils.isEmpty(retData.data.user_list)) {
                            return;
                        }
                        UserInfo userInfo;
                        for (RongYunGroupBean.RongYunGroupInfoBean.UserListBean bean : retData.data.user_list) {
                            if (!TextUtils.isEmpty(bean.user_id)) {
                                // Nicknames pass through encryptNickName before going into the IM
                                // user cache. Members without a user_id are skipped.
                                userInfo = new UserInfo(bean.user_id, EncryptUtils.encryptNickName(bean.nick_name), Uri.parse(bean.user_icon));
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
        groupInfoQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("im/groupinfo?g_id=%s", targetId)));
    }

    public void refreshUserInfo(final String targetId) {
        if (userInfoQuery == null) {
            userInfoQuery = new ZnmHttpQuery<>(ZnmApplication.getInstance(), ChatUserBean.class, new BaseHttpQuery.OnQueryFinishListener<ChatUserBean>() {
                @Override
                public void onFinish(ChatUserBean retData) {
                    if (retData != null && retData.data != null) {
                        UserInfo userInfo = new UserInfo(retData.data.uid, EncryptUtils.encryptNickName(retData.data.name), Uri.parse(retData.data.icon));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        setConversationAdapter();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
        userInfoQuery.doGetQuery(ServerConfig.urlWithSuffix("tripapi/updateRongToken?uid="+targetId));
    }

    public void onEventMainThread(EventBusModel.PushEvent event) {
        // Event type 3 marks the notice row unread. Every push still reloads the activity data.
        if (event.eventType == 3) {
            ((ActivityConversation) conversationListData.get(0)).updateData(1);
        }
        setConversationAdapter();
        requestActivityData();
    }

    /**
     * Used by the header and the fixed rows. A touch down closes the open swipe menu and consumes
     * the gesture so it does not also act as a click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (lastOpenedLayout != null && conversationList != null) {
                lastOpenedLayout.closeItem();
                lastOpenedLayout = null;
                targetId = null;
                // Stops the list from taking over this gesture as a scroll while the menu closes.
                conversationList.requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so no events reach a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
