/*
 * Chat click behaviour for the messaging SDK. Each callback returns true when it handles the event
 * itself and false to leave the event to the SDK. Portrait taps and long presses are swallowed. A
 * tap on an image message opens a one-picture viewer. A long press on a text message copies its
 * text.
 */
package com.talnono.designer_app.designer_fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.talnono.znm.activity.PhotosShowActivity;
import com.zenderix.fdtlib.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * 会话里的点击：图片消息打开大图，长按文字消息复制到剪贴板；点头像不做处理。
 */
class ConversationClickListener implements RongIM.ConversationBehaviorListener {

    private final ConversationListFragment fragment;

    ConversationClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return true;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message != null && message.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) message.getContent();
            // Uses the local copy of the image when there is one; otherwise it uses the remote URI
            // converted to text.
            String url = image.getLocalUri() != null ? image.getLocalUri().toString() : String.valueOf(image.getRemoteUri());
            // Index 0 into a one-element array, so the viewer opens on this picture.
            PhotosShowActivity.enter(context, 0, new String[]{url});
            return true;
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        if (message != null && message.getContent() instanceof TextMessage) {
            String text = ((TextMessage) message.getContent()).getContent();
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                // The copied text also serves as the clip's label; the toast appears only when a
                // clipboard service was returned.
                cm.setPrimaryClip(ClipData.newPlainText(text, text));
                ToastUtil.show(context, "已复制到剪切板");
            }
            // Text messages count as handled even when no clipboard was available.
            return true;
        }
        return false;
    }
}
