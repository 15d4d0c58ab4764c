/*
 * Reads the active network from ConnectivityManager to report whether the device is connected and
 * whether it uses WiFi. When there is no network, it shows a toast or opens the system wireless
 * settings.
 */
package com.talnono.znm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 网络状态。
 */
public class NetWorkUtils {

    /** 无网络 */
    public static final int NETWORK_NONE = 0;
    /** 移动网络（非 WiFi） */
    public static final int NETWORK_MOBILE = 1;
    /** WiFi */
    public static final int NETWORK_WIFI = 2;

    private NetWorkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) return null;
        // The service is looked up through the application context; a null context or a missing
        // manager is treated as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 0 无网络，1 移动网络（非 WiFi），2 WiFi */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        // Any connected type other than WiFi, such as Ethernet, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** 提示网络不可用 */
    public static void showNoNetworkTip(Context context) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    /** 提示网络不可用并打开系统的网络设置 */
    public static void GoOpenNetwork(Context context) {
        showNoNetworkTip(context);
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app handles the settings intent, only the toast is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
