/*
 * Adds a button to the chat input bar that posts the group's first order as a requirement card and
 * asks the customer to confirm it. A click records the customer from ConversationExFragment, then
 * loads the group's orders once and caches them in messageInfoBean. It then sends an @-mention
 * reminder followed by the first order as a custom message with message_type 1. Clicks that land
 * within 500 ms of the last send are ignored, and a toast appears when no order data is available.
 */
package com.talnono.znm.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.RongYunGroupBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.bean.CustomizeMessageBean;
import com.talnono.znm.rongyun.fragment.ConversationExFragment;
import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.util.ServerConfig;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongRequirementPlugin implements IPluginModule {
    /**
     * Debounce window in milliseconds used by realSendRequirementMessage.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    /**
     * Order data cached after the first successful fetch with a non-empty list. It is never
     * cleared, so later clicks skip the network.
     */
    private CustomizeMessageBean.CustomizeMessageInfoBean messageInfoBean;
    /**
     * The customer to mention. It is refreshed on each click only when the fragment is a
     * ConversationExFragment, and otherwise keeps the value from an earlier click or stays null.
     */
    private RongYunGroupBean.RongYunGroupInfoBean.UserListBean userInfo;

    @Override
    public Drawable obtainDrawable(Context context) {//顶部图标
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_requirement_selector);
    }

    @Override
    public String obtainTitle(Context context) {//标题
        return context.getResources().getString(R.string.requirement_list);
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        if (currentFragment instanceof ConversationExFragment){
            userInfo = ((ConversationExFragment) currentFragment).getUserInfo();
        }
        requestExtensionData(currentFragment.getActivity(),extension.getTargetId(),extension.getConversationType());
    }

    private void requestExtensionData(final Context context, final String targetID, final Conversation.ConversationType conversationType){
        // The request runs only while nothing is cached. A failed or empty reply leaves the cache
        // null, so the next click tries again.
        if (messageInfoBean==null){
            //请求扩展数据
            ZnmHttpQuery<CustomizeMessageBean> requirementQuery = new ZnmHttpQuery<>(context, CustomizeMessageBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomizeMessageBean>() {
                @Override
                public void onError(int errorCode, String msg) {
                }

                @Override
                public void onFinish(CustomizeMessageBean customizeMessageBean) {
                    CustomizeMessageBean.CustomizeMessageInfoBean messageInfoBean = customizeMessageBean.data;
                    // The cache is filled only when data is present, code is 1 and the list is
                    // non-empty. message_type 1 is then stamped on the container.
                    if (messageInfoBean!=null&& customizeMessageBean.code ==1&&!ListUtils.isEmpty(messageInfoBean.list)){
                        RongRequirementPlugin.this.messageInfoBean = customizeMessageBean.data;
                        RongRequirementPlugin.this.messageInfoBean.message_type=1;
                    }
                    // Runs even when the cache was not filled, so the user sees the empty-data
                    // toast instead of nothing.
                    realSendRequirementMessage(context,targetID,conversationType);
                }
            });
            String suffix = String.format("tripapi/userOrders?group_id=%s", targetID);
            requirementQuery.doGetQuery(ServerConfig.urlWithSuffix(suffix));
        }else {
            realSendRequirementMessage(context,targetID,conversationType);
        }

    }

    private void realSendRequirementMessage(final Context context, final String targetID, final Conversation.ConversationType conversationType) {
        long currentTime = System.currentTimeMillis();
        // Drops calls within 500 ms of the previous send. For example, with lastClickTime at 1000,
        // a call at 1400 gives a difference of 400 and is ignored, while a call at 1600 gives 600
        // and proceeds. On the first click the time is taken after the fetch returns.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            if (messageInfoBean!=null&&!ListUtils.isEmpty(messageInfoBean.list)){
                // The mention reminder is sent before the requirement card, so the customer sees
                // the prompt first.
                sendTipMessage(targetID,conversationType);

                // Only the first order is sent, with message_type set to 1 on that bean, which
                // stays in the cache.
                CustomizeMessageBean.MessageBean bean = messageInfoBean.list.get(0);
                bean.message_type = 1;
                IMManager.sendCustomizeMessage(targetID,conversationType,bean);
            }else {
                ToastUtil.show(context,"需求数据为空，请稍后重试");
            }
        }
    }

    //发送@客户确认需求的提示消息
    private void sendTipMessage(String targetID, Conversation.ConversationType conversationType) {
        // Without a known customer the name stays empty and no mention is attached, so the text is
        // sent as a plain message.
        String userName = "";
        MentionedInfo mentionedInfo = null;
        if (userInfo!=null){
            userName = userInfo.nick_name;
            List<String> list = new ArrayList<>();
            list.add(userInfo.user_id);
            // PART mention type with a one-element list, so only that customer's user id is
            // mentioned.
            mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.PART,list, "您好，请及时确认行程需求，确认后设计师将正式开始为您设计行程");
        }
        MessageContent textMessage = TextMessage.obtain("@客户"+userName+" 您好，请及时确认行程需求，确认后设计师将正式开始为您设计行程");
        if (mentionedInfo!=null){
            textMessage.setMentionedInfo(mentionedInfo);
        }
       Message message = Message.obtain(targetID, conversationType, textMessage);

        // Sent without a callback, so the result of this reminder is not observed.
        RongIM.getInstance().sendMessage(message, null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
