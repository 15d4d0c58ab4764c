/*
 * Stand-in for the IM SDK's push client (io.rong.push.RongPushClient): keeps the push set-up and
 * answers which channel carries the app's pushes (the enabled vendor channel, else the IM
 * service's own). No push server is reached.
 */
package io.rong.push;

import android.content.Context;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {

    /** Conversation types as push payloads number them. */
    public enum ConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public static ConversationType setValue(int code) {
            for (ConversationType type : values()) {
                if (type.value == code) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static PushType getCurrentPushType(Context context) {
        if (pushConfig != null && pushConfig.isMiPushEnabled()) {
            return PushType.XIAOMI;
        }
        if (pushConfig != null && pushConfig.isHWPushEnabled()) {
            return PushType.HUAWEI;
        }
        return PushType.RONG;
    }
}
