/*
 * Stand-in for the IM kit's built-in item providers (text, image, notice and any other type): one
 * provider that draws a message as text, an image message as its picture, and a notice as grey
 * centred text.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class DefaultMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        FrameLayout frame = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        frame.addView(text);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setMaxHeight((int) (160 * context.getResources().getDisplayMetrics().density));
        frame.addView(image);
        frame.setTag(new View[]{text, image});
        return frame;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        View[] views = (View[]) v.getTag();
        TextView text = (TextView) views[0];
        ImageView image = (ImageView) views[1];
        if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            text.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // The stub shows the full local picture, unlike the kit's image provider, which shows
            // the thumbnail.
            image.setImageURI(imageMessage.getLocalUri());
            image.setContentDescription("[图片]");
            return;
        }
        image.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        text.setText(getContentSummary(content));
        boolean notice = content instanceof InformationNotificationMessage;
        text.setTextColor(notice ? Color.GRAY : Color.BLACK);
        text.setGravity(notice ? Gravity.CENTER : Gravity.START);
    }

    @Override
    public Spannable getContentSummary(MessageContent content) {
        String summary;
        if (content instanceof TextMessage) {
            summary = ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            summary = ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof ImageMessage) {
            summary = "[图片]";
        } else if (content instanceof RichContentMessage) {
            summary = "[链接]" + ((RichContentMessage) content).getTitle();
        } else if (content != null) {
            summary = "[" + MessageContent.objectNameOf(content.getClass()) + "]";
        } else {
            summary = "";
        }
        return new SpannableString(summary != null ? summary : "");
    }

    /** A picture opens through the link listener, with its address as the link. */
    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        // In this stub a picture tap only goes to the link listener, unlike the kit's image
        // provider, which opens its own picture viewer.
        if (!(content instanceof ImageMessage)) {
            return;
        }
        ImageMessage image = (ImageMessage) content;
        String link = String.valueOf(image.getLocalUri() != null ? image.getLocalUri() : image.getRemoteUri());
        Message msg = message.getMessage();
        if (RongIM.getConversationClickListener() != null) {
            RongIM.getConversationClickListener().onMessageLinkClick(view.getContext(), link, msg);
        } else if (RongIM.getConversationBehaviorListener() != null) {
            RongIM.getConversationBehaviorListener().onMessageLinkClick(view.getContext(), link);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
