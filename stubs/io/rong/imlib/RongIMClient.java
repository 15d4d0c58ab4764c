/*
 * Stand-in for the IM SDK's client (io.rong.imlib.RongIMClient). There is no IM server: the
 * client keeps the signed-in user, the conversations and their messages in memory. A token names
 * its user (the token up to its first '@', or the whole token), connecting succeeds for any
 * non-empty token once the SDK is initialised, and sending stores the message as sent while
 * connected (failed otherwise). Messages from other users arrive only through receive(Message),
 * which stores them and hands them to the registered receive listener and observers. Work and
 * callbacks run later on the main thread, as the SDK's callbacks do.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_NET_UNAVAILABLE(30002, "not connected");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return name() + "(" + code + ", " + msg + ")";
        }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1),
        RC_CONN_TOKEN_INCORRECT(31004),
        RC_CONN_TOKEN_EXPIRE(31020);

        private final int code;

        ConnectionErrorCode(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return name() + "(" + code + ")";
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many more messages of the same batch follow
         * @return true when the app handled the message itself
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, UNCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    /** Told of every message the store takes in, sent or received (the IM kit's views use it). */
    public interface MessageObserver {
        void onMessageStored(Message message, boolean received);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static Context appContext;
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private final List<MessageObserver> observers = new CopyOnWriteArrayList<>();
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private int lastMessageId;
    private String openConversationKey;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (MessageContent.objectNameOf(type) == null) {
            throw new IllegalArgumentException(type.getName() + " has no MessageTag");
        }
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        client.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    if (callback != null) {
                        callback.onError(ConnectionErrorCode.UNKNOWN);
                    }
                    return;
                }
                if (token == null || token.trim().isEmpty()) {
                    client.changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    if (callback != null) {
                        callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                    }
                    return;
                }
                client.changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
                int at = token.indexOf('@');
                String userId = at > 0 ? token.substring(0, at) : token;
                if (client.currentUserId != null && !client.currentUserId.equals(userId)) {
                    client.clearStore();
                }
                client.currentUserId = userId;
                if (callback != null) {
                    callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                }
                client.changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
        return client;
    }

    public void disconnect() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                changeStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
            }
        });
    }

    /** Disconnects and forgets the user and their conversations. */
    public void logout() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                changeStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
                currentUserId = null;
                clearStore();
            }
        });
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void addMessageObserver(MessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeMessageObserver(MessageObserver observer) {
        observers.remove(observer);
    }

    /** Conversations of the given types (all when none given), the latest first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback,
                                    final Conversation.ConversationType... types) {
        final List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            for (Conversation conversation : conversations.values()) {
                if (types == null || types.length == 0 || contains(types, conversation.getConversationType())) {
                    result.add(conversation);
                }
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(latestTime(b), latestTime(a));
            }
        });
        succeed(callback, result);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
            // Drops the conversation's stored messages too, unlike the SDK, whose
            // removeConversation takes the conversation off the list but keeps its messages.
            messages.remove(key(type, targetId));
        }
        succeed(callback, removed);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (type == null || targetId == null) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        Conversation conversation;
        synchronized (this) {
            conversation = conversations.get(key(type, targetId));
        }
        succeed(callback, conversation != null ? conversation.getNotificationStatus()
                : Conversation.ConversationNotificationStatus.NOTIFY);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (type == null || targetId == null || notificationStatus == null) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (this) {
            conversationFor(type, targetId).setNotificationStatus(notificationStatus);
        }
        succeed(callback, notificationStatus);
    }

    /** The stored messages of a conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // Returns every stored message at once. The SDK's getHistoryMessages instead takes a
        // starting message id and a count and answers through a callback.
        List<Message> list = messages.get(key(type, targetId));
        return list != null ? new ArrayList<>(list) : new ArrayList<Message>();
    }

    /** Marks a conversation read; while it stays open, new messages in it are not counted unread. */
    public synchronized void openConversation(Conversation.ConversationType type, String targetId) {
        openConversationKey = key(type, targetId);
        Conversation conversation = conversations.get(openConversationKey);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
            conversation.setMentionedCount(0);
        }
        List<Message> list = messages.get(openConversationKey);
        if (list != null) {
            for (Message message : list) {
                message.getReceivedStatus().setRead();
            }
        }
    }

    public synchronized void closeConversation(Conversation.ConversationType type, String targetId) {
        if (key(type, targetId).equals(openConversationKey)) {
            openConversationKey = null;
        }
    }

    /** Makes sure a conversation exists (opening a chat creates it, as in the SDK). */
    public synchronized Conversation getOrCreateConversation(Conversation.ConversationType type, String targetId,
                                                             String title) {
        Conversation conversation = conversationFor(type, targetId);
        if (title != null && conversation.getConversationTitle() == null) {
            conversation.setConversationTitle(title);
        }
        return conversation;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (callback != null) {
                            callback.onSuccess(message.getMessageId());
                        }
                    }

                    @Override
                    public void onError(Message message, ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(message.getMessageId(), errorCode);
                        }
                    }
                });
    }

    /**
     * Stores the message as sent by the current user. It fails (and is stored as failed) while
     * not connected or when it lacks a target, type or content.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (message == null || message.getConversationType() == null || message.getTargetId() == null
                        || message.getContent() == null) {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                message.setMessageDirection(Message.MessageDirection.SEND);
                message.setSenderUserId(currentUserId);
                message.setSentTime(System.currentTimeMillis());
                message.setSentStatus(Message.SentStatus.SENDING);
                store(message, false);
                if (callback != null) {
                    callback.onAttached(message);
                }
                if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    notifyObservers(message, false);
                    if (callback != null) {
                        callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
                    }
                    return;
                }
                message.setSentStatus(Message.SentStatus.SENT);
                message.setUId(UUID.randomUUID().toString());
                notifyObservers(message, false);
                // Progress jumps straight to 100, where the SDK reports upload progress as it
                // goes.
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    /**
     * A message from another user reaching this client: it is stored (counted unread unless its
     * conversation is open) and handed to the receive listener and observers. Ignored while not
     * connected.
     */
    public void receive(final Message message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || message == null
                        || message.getContent() == null) {
                    return;
                }
                message.setMessageDirection(Message.MessageDirection.RECEIVE);
                message.setReceivedTime(System.currentTimeMillis());
                if (message.getSentTime() == 0) {
                    message.setSentTime(message.getReceivedTime());
                }
                message.setSentStatus(Message.SentStatus.RECEIVED);
                if (message.getUId() == null) {
                    message.setUId(UUID.randomUUID().toString());
                }
                store(message, true);
                if (receiveListener != null) {
                    // left is always 0 here, because messages arrive one at a time. The SDK counts
                    // it down through a batch, such as the offline messages delivered on connect.
                    receiveListener.onReceived(message, 0);
                }
                notifyObservers(message, true);
            }
        });
    }

    private synchronized void store(Message message, boolean received) {
        int flag = MessageContent.flagOf(message.getContent().getClass());
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        String key = key(message.getConversationType(), message.getTargetId());
        message.setMessageId(++lastMessageId);
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        Conversation conversation = conversationFor(message.getConversationType(), message.getTargetId());
        conversation.setLatestMessage(message.getContent());
        conversation.setLatestMessageId(message.getMessageId());
        conversation.setObjectName(message.getObjectName());
        conversation.setSenderUserId(message.getSenderUserId());
        conversation.setSentTime(message.getSentTime());
        if (received) {
            conversation.setReceivedTime(message.getReceivedTime());
            if (key.equals(openConversationKey)) {
                message.getReceivedStatus().setRead();
            } else if ((flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
                if (message.getContent().getMentionedInfo() != null
                        && message.getContent().getMentionedInfo().mentions(currentUserId)) {
                    conversation.setMentionedCount(conversation.getMentionedCount() + 1);
                }
            }
        }
    }

    private void notifyObservers(Message message, boolean received) {
        for (MessageObserver observer : observers) {
            observer.onMessageStored(message, received);
        }
    }

    private Conversation conversationFor(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(type);
            conversation.setTargetId(targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private synchronized void clearStore() {
        conversations.clear();
        messages.clear();
        openConversationKey = null;
    }

    private void changeStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    private static long latestTime(Conversation conversation) {
        return Math.max(conversation.getSentTime(), conversation.getReceivedTime());
    }

    private static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        for (Conversation.ConversationType candidate : types) {
            if (candidate == type) {
                return true;
            }
        }
        return false;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type != null ? type.getName() : "") + ":" + targetId;
    }

    private <T> void succeed(final ResultCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private <T> void fail(final ResultCallback<T> callback, final ErrorCode errorCode) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode);
            }
        });
    }

    private void runOnMain(Runnable task) {
        mainHandler.post(task);
    }
}
