/*
 * Stand-in for the phone verification SDK's event log (cn.jiguang.verifysdk.d.c).
 */
package cn.jiguang.verifysdk.d;

import android.util.Log;

public class c {

    public static void a(int event, String description) {
        Log.d("JVerification", "event " + event + ": " + description);
    }
}
