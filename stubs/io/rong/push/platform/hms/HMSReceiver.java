/*
 * Stand-in for the IM SDK's Huawei push receiver (io.rong.push.platform.hms.HMSReceiver): takes the
 * Huawei push broadcasts (a token, a pass-through message, the channel state) and hands them to
 * the callbacks.
 */
package io.rong.push.platform.hms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;

public class HMSReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            byte[] token = intent.getByteArrayExtra("device_token");
            if (token != null) {
                onToken(context, new String(token, Charset.forName("UTF-8")), extras);
            }
        } else if (ACTION_PUSH_MESSAGE.equals(action)) {
            byte[] data = intent.getByteArrayExtra("msg_data");
            if (data != null) {
                onPushMsg(context, data, extras);
            }
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
