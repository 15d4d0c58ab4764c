/*
 * Stand-in for the phone verification SDK's China Unicom login (cn.jiguang.verifysdk.d.u). The
 * carrier's gateway is out of reach, so every login fails (6001).
 */
package cn.jiguang.verifysdk.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class u {

    private static final u INSTANCE = new u();

    public static u a(Context context) {
        return INSTANCE;
    }

    public void a(String appId, String appSecret, final LoginResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(6001, null);
            }
        });
    }
}
