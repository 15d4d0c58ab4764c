/*
 * Stand-in for the IM kit's conversation screen (io.rong.imkit.fragment.ConversationFragment): the
 * messages of the conversation named by the activity's rong://<package>/conversation/<type>
 * address (targetId in its query), oldest first, above the input bar. It marks the conversation
 * read while shown and adds messages as they are sent or arrive.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Reads the conversation type and targetId from the activity's intent address and builds a message
 * list above the input bar. It reloads the whole stored history into the adapter whenever the
 * client stores a sent message for this conversation, or the event bus delivers a received one.
 * Unlike the kit's screen, it loads every stored message at once instead of fetching earlier ones
 * page by page.
 */
public class ConversationFragment extends Fragment {

    private MessageListAdapter listAdapter;
    private ListView listView;
    private RongExtension extension;
    private Conversation.ConversationType conversationType;
    private String targetId;

    private final RongIMClient.MessageObserver sentObserver = new RongIMClient.MessageObserver() {
        @Override
        public void onMessageStored(Message message, boolean received) {
            if (!received && isOwnConversation(message)) {
                showMessages();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri uri = getActivity() != null && getActivity().getIntent() != null ? getActivity().getIntent().getData() : null;
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            String typeName = uri.getLastPathSegment();
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equalsIgnoreCase(typeName)) {
                    conversationType = type;
                }
            }
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        extension = new RongExtension(context);
        extension.bindConversation(this, conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listAdapter = onResolveAdapter(context);
        listView.setAdapter(listAdapter);
        RongIMClient.getInstance().addMessageObserver(sentObserver);
        showMessages();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationType != null && targetId != null) {
            RongIMClient.getInstance().openConversation(conversationType, targetId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (conversationType != null && targetId != null) {
            RongIMClient.getInstance().closeConversation(conversationType, targetId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.getInstance().removeMessageObserver(sentObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    /** The adapter the message list uses; subclasses may supply their own. */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (isOwnConversation(event.getMessage())) {
            showMessages();
        }
    }

    private boolean isOwnConversation(Message message) {
        return message != null && message.getConversationType() == conversationType && targetId != null
                && targetId.equals(message.getTargetId());
    }

    private void showMessages() {
        if (listAdapter == null) {
            return;
        }
        listAdapter.removeAll();
        if (conversationType != null && targetId != null) {
            for (Message message : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
                UIMessage uiMessage = UIMessage.obtain(message);
                uiMessage.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId()));
                listAdapter.add(uiMessage);
            }
        }
        listAdapter.notifyDataSetChanged();
    }
}
