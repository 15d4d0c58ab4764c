/*
 * Extends the Rong HMS push receiver, calling each super method first. It saves the push token to
 * preferences, opens SplashActivity with the message extras when a pass-through message arrives,
 * and logs changes in connection state.
 */
package com.talnono.znm.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnono.znm.activity.SplashActivity;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;

import io.rong.push.platform.hms.HMSReceiver;

import java.nio.charset.Charset;

public class HwPushReceiver extends HMSReceiver {


    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        LogUtil.d("get token and belongId successful, token = " + token + ",belongId = " + extras.getString("belongId"));
        PreferencesUtils.putString("key_hw_push_token", token);

    }

    /**
     * Called when a pass-through message arrives; opens the splash screen with the message extras.
     */
    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle pushMsg) {
        super.onPushMsg(context, bytes, pushMsg);
        try {
            // The bytes are decoded as UTF-8 only for the log line; the started activity gets the
            // Bundle extras, not the decoded text.
            String content = new String(bytes, Charset.forName("UTF-8"));
            String title = "Receive a Push pass-by message： " + content;
            Intent intent = new Intent(context, SplashActivity.class);
            intent.putExtra("fromPush", true);
            intent.putExtras(pushMsg);
            // A new-task flag is required when an activity is started from a non-Activity context
            // such as this receiver.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            LogUtil.d(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false whether the launch succeeded or failed.
        return false;
    }

    /**
     * Push connection status
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        try {
            LogUtil.d("The current push status： " + (pushState ? "Connected" : "Disconnected"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
