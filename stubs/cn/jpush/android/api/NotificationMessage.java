/*
 * Stand-in for the push SDK's notification (cn.jpush.android.api.NotificationMessage).
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
