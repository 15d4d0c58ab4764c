/*
 * Stand-in for the IM kit's conversation list (io.rong.imkit.fragment.ConversationListFragment):
 * the stored conversations of the types named in its rong://<package>/conversationlist address
 * (each type a query parameter), latest first, with title, last message and unread count; a tap
 * opens the conversation.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.util.TimeUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * refresh asks the client for conversations of the types named in the uri passed to setUri,
 * replaces the shown list with them and redraws it. It runs on resume, on every stored message and
 * on every received-message event. Unlike the kit's list, rows are plain text without portraits,
 * and there is no long-press menu.
 */
public class ConversationListFragment extends Fragment {

    private Uri uri;
    private ArrayAdapter<Conversation> adapter;
    private final List<Conversation> shown = new ArrayList<>();

    private final RongIMClient.MessageObserver observer = new RongIMClient.MessageObserver() {
        @Override
        public void onMessageStored(Message message, boolean received) {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<Conversation>(context, 0, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return bindRow(context, convertView, getItem(position));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = shown.get(position);
                RongIM.getInstance().startConversation(view.getContext(), conversation.getConversationType(),
                        conversation.getTargetId(), titleOf(conversation));
            }
        });
        RongIMClient.getInstance().addMessageObserver(observer);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.getInstance().removeMessageObserver(observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        refresh();
    }

    private void refresh() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        if (uri != null) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                // Only the presence of a type's parameter counts here, and its value is ignored.
                // The kit reads that value as true or false to decide whether conversations of
                // that type are folded into one row.
                if (uri.getQueryParameter(type.getName()) != null) {
                    types.add(type);
                }
            }
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                shown.clear();
                shown.addAll(conversations);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types.toArray(new Conversation.ConversationType[0]));
    }

    private View bindRow(Context context, View convertView, Conversation conversation) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            row.addView(title);
            TextView summary = new TextView(context);
            summary.setTextColor(Color.GRAY);
            summary.setSingleLine(true);
            row.addView(summary);
        }
        TextView title = (TextView) row.getChildAt(0);
        TextView summary = (TextView) row.getChildAt(1);
        String time = TimeUtils.formatData(Math.max(conversation.getSentTime(), conversation.getReceivedTime()));
        int unread = conversation.getUnreadMessageCount();
        title.setText(titleOf(conversation) + (unread > 0 ? " (" + unread + ")" : "") + "  " + time);
        summary.setText(conversation.getLatestMessage() != null
                ? RongIM.getInstance().getMessageTemplate(conversation.getLatestMessage().getClass())
                .getContentSummary(conversation.getLatestMessage()) : "");
        return row;
    }

    private static String titleOf(Conversation conversation) {
        if (conversation.getConversationTitle() != null) {
            return conversation.getConversationTitle();
        }
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            if (group != null && group.getName() != null) {
                return group.getName();
            }
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (user != null && user.getName() != null) {
                return user.getName();
            }
        }
        return conversation.getTargetId();
    }
}
