/*
 * Extends the IM conversation model with display fields for a conversation list entry, such as
 * title, icon, description, time, unread count and a type. The type takes one of the four
 * CONVERSATION_TYPE constants. The updateData overloads refresh the preview text and keep the
 * unread count as a running total.
 */
package com.talnono.znm.rongyun.bean;

import io.rong.imlib.model.Conversation;

public class ActivityConversation extends Conversation {

    public static final int CONVERSATION_TYPE_VIP = 1;
    public static final int CONVERSATION_TYPE_CONSULT = 2;
    public static final int CONVERSATION_TYPE_OPERATOR_MENTOR = 3;
    public static final int CONVERSATION_TYPE_ATTENTION = 4;

    public String title;
    /**
     * icon holds an int and iconUrl a string. Each constructor sets only one of them, leaving the
     * other at 0 or null.
     */
    public int icon;
    public String iconUrl;
    public String desc;
    public String time;
    public int msgCount = 0;
    public int type;

    /**
     * This constructor does not set type, so it stays 0, a value none of the CONVERSATION_TYPE
     * constants use.
     */
    public ActivityConversation(int icon, String title, String desc, String time) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.time = time;
    }

    public ActivityConversation(String iconUrl, String title, String desc, String time, int type) {
        super();
        this.iconUrl = iconUrl;
        this.title = title;
        this.desc = desc;
        this.time = time;
        this.type = type;
    }

    public ActivityConversation(int icon, String title, String desc, String time, int type) {
        super();
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.time = time;
        this.type = type;
    }

    public void updateData(String desc, String time) {
        this.desc = desc;
        this.time = time;
    }

    public void updateData(String desc, String time, int unreadMessageCount) {
        this.desc = desc;
        this.time = time;
        // A positive count is added to the running total, and zero or a negative count clears it.
        // For example, 3 followed by update(2) gives 5, and a later update(0) gives 0.
        if (unreadMessageCount > 0) {
            this.msgCount += unreadMessageCount;
        } else {
            this.msgCount = 0;
        }
    }

    public void updateData(int unreadMessageCount) {
        if (unreadMessageCount > 0) {
            this.msgCount += unreadMessageCount;
        } else {
            this.msgCount = 0;
        }
    }

}
