/*
 * Stand-in for the push SDK's pass-through message (cn.jpush.android.api.CustomMessage).
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String message;
    public String title;
    public String extra;
}
