/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk.MiPushClient). There is no Xiaomi push service:
 * registering is remembered but never completes, so the registration id stays null.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static String appId;
    private static boolean enabled = true;

    public static void registerPush(Context context, String id, String appKey) {
        appId = id;
    }

    public static void enablePush(Context context) {
        enabled = true;
    }

    public static void disablePush(Context context) {
        enabled = false;
    }

    /** Null until the push service has registered this app, which never happens here. */
    public static String getRegId(Context context) {
        return null;
    }
}
