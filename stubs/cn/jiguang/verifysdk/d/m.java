/*
 * Stand-in for the phone verification SDK's China Telecom login (cn.jiguang.verifysdk.d.m). The
 * carrier's gateway is out of reach, so every login fails (6001).
 */
package cn.jiguang.verifysdk.d;

import android.os.Handler;
import android.os.Looper;

public class m {

    private static final m INSTANCE = new m();

    public static m e() {
        return INSTANCE;
    }

    public void a(String accessCode, final LoginResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(6001, null);
            }
        });
    }
}
