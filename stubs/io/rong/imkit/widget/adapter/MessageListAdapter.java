/*
 * Stand-in for the IM kit's conversation list adapter (io.rong.imkit.widget.adapter.MessageListAdapter):
 * one row per message, with the sender's initial and name beside the content drawn by the item
 * provider registered for the content type; taps go to the app's conversation listeners first,
 * then to the provider.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIMessage> items = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIMessage message) {
        items.add(message);
    }

    public void removeAll() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (8 * density);
        row.setPadding(padding, padding, padding, padding);

        // The portrait here is only the first character of the name on a grey circle, unlike the
        // kit's adapter, which loads the profile's portrait image.
        TextView portrait = new TextView(context);
        int size = (int) (40 * density);
        portrait.setGravity(Gravity.CENTER);
        portrait.setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.GRAY);
        portrait.setBackground(circle);
        row.addView(portrait, new LinearLayout.LayoutParams(size, size));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, 0, padding, 0);
        TextView name = new TextView(context);
        name.setTextColor(Color.GRAY);
        column.addView(name);
        FrameLayout content = new FrameLayout(context);
        column.addView(content);
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        row.setTag(new ViewHolder(portrait, name, content));
        return row;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final Message message = data.getMessage();
        final boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        LinearLayout row = (LinearLayout) v;
        // Sent messages are mirrored by flipping one row to right-to-left, unlike the kit, which
        // uses separate left and right item layouts.
        row.setLayoutDirection(sent ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        // No sent time, send status or read state is bound anywhere in this stub's row, unlike the
        // kit's adapter, which shows them.
        final UserInfo userInfo = data.getUserInfo();
        String name = userInfo != null && userInfo.getName() != null ? userInfo.getName() : message.getSenderUserId();
        holder.name.setText(name);
        holder.portrait.setText(name != null && !name.isEmpty() ? name.substring(0, 1) : "");

        final IContainerItemProvider.MessageProvider provider = RongIM.getInstance()
                .getMessageTemplate(data.getContent().getClass());
        if (holder.provider != provider || holder.providerView == null) {
            holder.content.removeAllViews();
            holder.providerView = provider.newView(context, holder.content);
            holder.content.addView(holder.providerView);
            holder.provider = provider;
        }
        provider.bindView(holder.providerView, position, data.getContent(), data);

        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RongIM.getConversationClickListener() != null) {
                    RongIM.getConversationClickListener().onUserPortraitClick(view.getContext(),
                            message.getConversationType(), userInfo, message.getTargetId());
                } else if (RongIM.getConversationBehaviorListener() != null) {
                    RongIM.getConversationBehaviorListener().onUserPortraitClick(view.getContext(),
                            message.getConversationType(), userInfo);
                }
            }
        });
        holder.portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (RongIM.getConversationClickListener() != null) {
                    return RongIM.getConversationClickListener().onUserPortraitLongClick(view.getContext(),
                            message.getConversationType(), userInfo, message.getTargetId());
                } else if (RongIM.getConversationBehaviorListener() != null) {
                    return RongIM.getConversationBehaviorListener().onUserPortraitLongClick(view.getContext(),
                            message.getConversationType(), userInfo);
                }
                return false;
            }
        });
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean handled = false;
                if (RongIM.getConversationClickListener() != null) {
                    handled = RongIM.getConversationClickListener().onMessageClick(view.getContext(), view, message);
                } else if (RongIM.getConversationBehaviorListener() != null) {
                    handled = RongIM.getConversationBehaviorListener().onMessageClick(view.getContext(), view, message);
                }
                if (!handled) {
                    provider.onItemClick(holder.providerView, position, data.getContent(), data);
                }
            }
        });
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean handled = false;
                if (RongIM.getConversationClickListener() != null) {
                    handled = RongIM.getConversationClickListener().onMessageLongClick(view.getContext(), view, message);
                } else if (RongIM.getConversationBehaviorListener() != null) {
                    handled = RongIM.getConversationBehaviorListener().onMessageLongClick(view.getContext(), view, message);
                }
                if (!handled) {
                    provider.onItemLongClick(holder.providerView, position, data.getContent(), data);
                }
                return true;
            }
        });
    }

    private static class ViewHolder {
        final TextView portrait;
        final TextView name;
        final FrameLayout content;
        IContainerItemProvider.MessageProvider provider;
        View providerView;

        ViewHolder(TextView portrait, TextView name, FrameLayout content) {
            this.portrait = portrait;
            this.name = name;
            this.content = content;
        }
    }
}
