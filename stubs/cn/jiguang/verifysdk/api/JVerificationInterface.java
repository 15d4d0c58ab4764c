/*
 * Stand-in for the phone verification SDK's entry (cn.jiguang.verifysdk.api.JVerificationInterface).
 * Verifying a phone number needs the carrier's gateway over mobile data, which is not here: the
 * device counts as able only with a ready SIM on a mobile network, pre-login and login always
 * answer "not verified" (7001 and 6001), and no login page is opened.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

public class JVerificationInterface {

    public static final int CODE_INIT_SUCCESS = 8000;
    public static final int CODE_PRELOGIN_FAILED = 7001;
    public static final int CODE_LOGIN_FAILED = 6001;

    private static boolean debugMode;
    private static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(CODE_INIT_SUCCESS, "init success");
                }
            }
        });
    }

    public static void preLogin(Context context, int timeoutMillis, final PreLoginListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(CODE_PRELOGIN_FAILED, initialized
                            ? "carrier gateway unreachable" : "not initialized");
                }
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        VerifySDK.getInstance().setCustomUIConfig(portrait, landscape);
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(CODE_LOGIN_FAILED, "not verified: carrier gateway unreachable", null);
                }
            }
        });
    }

    /** Closes the login page if one is open (none is opened by this stand-in). */
    public static void dismissLoginAuthActivity() {
        cn.jiguang.verifysdk.d.b.closeLoginPages();
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
