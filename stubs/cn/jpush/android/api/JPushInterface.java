/*
 * Stand-in for the push SDK's entry (cn.jpush.android.api.JPushInterface). There is no push
 * server: the client is set up and can be stopped and resumed, but it never registers, so its
 * registration id stays empty and no push arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class JPushInterface {

    private static boolean initialized;
    private static boolean stopped;

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * Only flips a flag here; the real SDK stops its push service.
     */
    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** Empty until the client has registered with the push server, which never happens here. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Opens the system settings page of the app's notifications. */
    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
