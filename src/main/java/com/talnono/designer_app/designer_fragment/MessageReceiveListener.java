/*
 * Runs for each incoming chat message. It refreshes the profile of the private chat partner or of
 * the group; other conversation types skip the refresh. The return value is then decided from the
 * login state and the new-message notice setting.
 */
package com.talnono.designer_app.designer_fragment;

import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.rongyun.utils.RongYunManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 收到聊天消息：刷新发送者（或群组）的资料；返回 true 表示不再弹新消息提醒
 * （未登录，或用户关闭了新消息通知）。
 */
class MessageReceiveListener implements RongIMClient.OnReceiveMessageListener {

    @Override
    public boolean onReceived(Message message, int left) {
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            RongYunManager.getInstance().refreshUser(message.getTargetId(), null);
        } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            RongYunManager.getInstance().refreshGroup(message.getTargetId(), null);
        }
        // When not logged in, it returns true whatever the setting. When logged in, it returns the
        // inverse of isNewMessageNotice, so notices switched on give false.
        if (!UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
            return true;
        }
        return !ZnmApplication.getInstance().isNewMessageNotice();
    }
}
