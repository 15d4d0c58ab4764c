/*
 * Handles JPush callbacks and acts on just two of them: pass-through custom messages and
 * notification taps. All other overrides only defer to the library. A custom message's extra JSON
 * is split into fields that go to ZnmMainPush.refreshUIByPush. An opened notification's extras
 * JSON is parsed and handed whole, with the context, to ZnmMainPush.pushProcess. Any parse or
 * handler exception is printed and swallowed, so a bad payload never reaches the push service.
 */
package com.talnono.znm.receiver;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.json.JSONObject;

/**
 * 继承JPushMessageReceiver类，自定义透传消息和通知消息的点击动作
 *
 */
public class JPushCustomMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        // Messages with no extra payload are ignored, so nothing is refreshed for plain text
        // pushes.
        if (customMessage != null && !TextUtils.isEmpty(customMessage.extra)) {
            try {
                JSONObject data = new JSONObject(customMessage.extra);
                // optString returns an empty string for a missing key, so refreshUIByPush receives
                // "" rather than null for any absent field.
                String msgType = data.optString("msg_type");
                String actionType = data.optString("action");
                String dataId = data.optString("data_id");
                String category = data.optString("cat");
                String content = data.optString("content");
                String url =  data.optString("msg_uri");
                ZnmMainPush.refreshUIByPush(msgType, actionType, dataId, category, content, url);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        // The tap is forwarded only when extras are present. Without them, only the library's
        // default handling runs.
        if (notificationMessage != null && !TextUtils.isEmpty(notificationMessage.notificationExtras)) {
            try {
                JSONObject data = new JSONObject(notificationMessage.notificationExtras);
                ZnmMainPush.pushProcess(context, data);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
    }
}
