/*
 * Stand-in for the phone verification SDK's log (cn.jiguang.verifysdk.f.i).
 */
package cn.jiguang.verifysdk.f;

import android.util.Log;

public class i {

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }

    public static void g(String tag, String message) {
        Log.e(tag, message);
    }
}
