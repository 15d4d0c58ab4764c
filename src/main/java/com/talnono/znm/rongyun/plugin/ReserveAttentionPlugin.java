/*
 * Adds a product-requirements item to the extension panel. A click sends two messages into the
 * conversation: an @-mention text asking the customer for requirements, then a custom message
 * carrying the order id. The order id comes from the current fragment's arguments; without one,
 * only a toast appears. The customer to mention is taken from ConversationExFragment at click time
 * and kept in a field that sendTipMessage reads.
 */
package com.talnono.znm.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.RongYunGroupBean;
import com.talnono.znm.rongyun.bean.CustomizeMessageBean;
import com.talnono.znm.rongyun.fragment.ConversationExFragment;
import com.talnono.znm.rongyun.view.CustomizeMessage;
import com.talnono.znm.util.LogUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ReserveAttentionPlugin implements IPluginModule {

    /**
     * Set on click only when the fragment is a ConversationExFragment; otherwise the value from an
     * earlier click remains.
     */
    private RongYunGroupBean.RongYunGroupInfoBean.UserListBean userInfo;

    private void sendCustomizeMessage(final String targetId, String orderId, Conversation.ConversationType conversationType) {

        // The tip text is handed to the SDK before the custom message.
        sendTipMessage(targetId, conversationType);

        // Wraps message type 7 and the order id into the custom message.
        CustomizeMessage customizeMessage = CustomizeMessage.obtain(new CustomizeMessageBean.MessageBean(7, orderId));
        Message message = Message.obtain(targetId, conversationType, customizeMessage);
        // The callback only logs, so a failed or cancelled send gives the user no feedback.
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                LogUtil.e(LogUtil.out, "消息通过网络发送成功的回调=" + message.getUId() + "__额外的数据:" + message.getExtra());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogUtil.e(LogUtil.out, "消息发送失败的回调=" + errorCode);
            }

            @Override
            public void onProgress(Message message, int i) {
                LogUtil.e(LogUtil.out, "消息发送进度=" + i);
            }

            @Override
            public void onCanceled(Message message) {
                LogUtil.e(LogUtil.out, "取消消息发送=" + message.getUId());
            }
        });
    }

    private void sendTipMessage(String targetId, Conversation.ConversationType conversationType) {
        // Without a user, the text still goes out, with no name after the @ prefix and no mention
        // info attached.
        String userName = "";
        MentionedInfo mentionedInfo = null;
        if (userInfo != null) {
            userName = userInfo.nick_name;
            List<String> userIds = new ArrayList<>();
            userIds.add(userInfo.user_id);
            // A PART mention that names only this one user id, reusing the same request text.
            mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.PART, userIds, "您好，请您填写商品需求，设计师将依此为您安排行程和推荐预订");
        }
        MessageContent messageContent = TextMessage.obtain("@客户" + userName + " " + "您好，请您填写商品需求，设计师将依此为您安排行程和推荐预订");
        if (mentionedInfo != null) {
            messageContent.setMentionedInfo(mentionedInfo);
        }
        Message message = Message.obtain(targetId, conversationType, messageContent);
        // Sent with a null callback, so the tip's result is not reported.
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.reserve_attention_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "商品需求";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        String orderId = null;
        Bundle bundle = currentFragment.getArguments();
        if (bundle != null) {
            // The order id is expected under the "orderId" key of the fragment's arguments.
            orderId = bundle.getString("orderId");
        }
        // Both a missing and an empty id lead to the toast and no messages.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.show(currentFragment.getActivity(), "订单信息为空，请稍后重试");
        } else {
            // Refreshes the mention target only from the extended fragment type.
            if (currentFragment instanceof ConversationExFragment) {
                userInfo = ((ConversationExFragment) currentFragment).getUserInfo();
            }
            sendCustomizeMessage(extension.getTargetId(), orderId, extension.getConversationType());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
