/*
 * Lazily builds one shared DeviceInfo around the application context and reads device and app
 * facts through it. Hardware ids come from AndroidPlatformUtil, the IMSI from TelephonyManager,
 * app name and version from PackageManager, the active network from ConnectivityManager, and a
 * per-install UUID from SharedPreferences. The getters other than getMac and getImei give "" or -1
 * instead of throwing when the data or permission is absent.
 */
package com.zenbevio.secure.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;

import java.util.UUID;

/**
 * What the pay requests say about the device; MAC, IMEI and IMSI are read as the app's
 * AndroidPlatformUtil reads them.
 */
public class DeviceInfo {

    /**
     * Set on the first getInstance call; later calls return it and ignore their context argument.
     */
    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity; a
        // context that has none is kept as given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public String getMac() {
        return AndroidPlatformUtil.getMacAddress(context);
    }

    public String getImei() {
        return AndroidPlatformUtil.getImei(context);
    }

    /** The SIM's IMSI, or "" without the phone-state permission or a SIM. */
    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Reads from the passed context, not the stored one, and gives "" when the package is not
     * found or has no version name.
     */
    public String getAppVersion(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAppName(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        CharSequence label = info == null ? null : ctx.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /** Type name of the active network ("WIFI", "MOBILE"), "" when offline. */
    public String getNetwork() {
        NetworkInfo info = activeNetwork();
        return info == null ? "" : info.getTypeName();
    }

    /** ConnectivityManager type of the active network, -1 when offline. */
    public int getNetType() {
        NetworkInfo info = activeNetwork();
        return info == null ? -1 : info.getType();
    }

    /** A random id made once for this installation and kept. */
    public synchronized String getDeviceUuid() {
        // The method is synchronized so two first calls cannot each store a different id.
        SharedPreferences prefs = context.getSharedPreferences("secure_device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Null when offline or when the service is unavailable; getNetwork and getNetType turn that
     * into "" and -1.
     */
    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
