package com.talnono.znm.rongyun;

import com.talnono.znm.rongyun.utils.RongYunManager;

/**
 * Refreshes the IM profiles shown in a conversation from the app server (see RongYunManager), and
 * gives the masked title a chat shows for a user.
 */
public class ConversationRefresher {

    /**
     * A private chat is refreshed through the profile of its user id.
     */
    public static void refreshPrivate(String userId) {
        refreshUserInfo(userId);
    }

    public static void refreshGroup(String groupId) {
        refreshGroupInfo(groupId);
    }

    public static void refreshUserInfo(String userId) {
        // With a null callback, the refresh result is not reported to the caller.
        RongYunManager.getInstance().refreshUser(userId, null);
    }

    public static void refreshGroupInfo(String groupId) {
        RongYunManager.getInstance().refreshGroup(groupId, null);
    }

    /**
     * The chat title for a name or phone number, masked the same way as every chat name.
     */
    public static String getTitle(String name) {
        return RongYunManager.encrypt(name);
    }
}
