/*
 * Routes JPush broadcasts by action string. Registration, rich-push and connection intents are
 * only logged. Custom messages and notifications parse the EXTRA JSON and pass fields to
 * ZnmMainPush update methods, and an opened notification hands the whole JSON to pushProcess. A
 * single catch covers the whole dispatch, so a missing or malformed EXTRA skips the rest of that
 * branch.
 */
package com.talnono.znm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talnono.znm.util.PreferencesUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs on every intent before dispatch and walks all of its extras.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // optString gives "" for absent keys, so the ZnmMainPush calls get empty strings,
                // not nulls.
                JSONObject remoteJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                ZnmMainPush.updateOrderStatus(remoteJson.optString("action"), remoteJson.optString("msg_type"),
                        remoteJson.optString("data_id"));
                ZnmMainPush.remindNewVoucher(remoteJson.optString("data_type"));
                // optInt gives 0 when msg_type is missing or not numeric. For 53 the flag key is
                // the base key plus data_id, so data_id "12" gives
                // "key_show_certification_red_point12".
                if(remoteJson.optInt("msg_type") == 53){
                    PreferencesUtils.putBoolean("key_show_certification_red_point" + remoteJson.optString("data_id"), true);
                } else{
                    // Unlike the other fields, action is read with getString, which throws when
                    // the key is absent; the outer catch then skips all four refresh calls.
                    ZnmMainPush.refreshReserveOrder(remoteJson.getString("action"), remoteJson.optString("msg_uri"));
                    ZnmMainPush.refreshReplyCount(remoteJson.optString("msg_uri"));
                    ZnmMainPush.refreshQuestionList(remoteJson.optString("msg_uri"));
                    ZnmMainPush.refreshDesignerAdvisoryDetail(remoteJson.optString("msg_uri"));
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Notifications also update message status from cat and content, and they take no
                // msg_type branch.
                JSONObject remoteJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                ZnmMainPush.updateOrderStatus(remoteJson.optString("action"), remoteJson.optString("msg_type"),
                        remoteJson.optString("data_id"));
                ZnmMainPush.updateMsgStatus(remoteJson.optString("cat"), remoteJson.optString("content"));
                ZnmMainPush.remindNewVoucher(remoteJson.optString("data_type"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                JSONObject remoteJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                // The parsed object goes to pushProcess whole, together with the receiver's
                // context.
                ZnmMainPush.pushProcess(context, remoteJson);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Notification id and connection change are read with their typed getters. A non-empty
        // EXTRA is expanded into one line per JSON key, and any other key is read as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    // An empty or missing EXTRA is logged and skipped, so no EXTRA lines are
                    // appended.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed EXTRA is logged and the loop goes on with the remaining keys, so
                    // the rest of the dump is still built.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
