package com.zenderix.fdtlib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.UUID;

/**
 * Device, screen and app helpers: sizes in pixels, screen and status-bar sizes, the soft keyboard,
 * app and activity state, device and version identifiers.
 * <p>
 * The forms without a Context use the system display metrics, which hold the device's screen.
 */
public class AndroidPlatformUtil {

    /**
     * The device token has its own preference file, apart from the app's shared store.
     */
    private static final String PREFS_NAME = "fdtlib_device";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system metrics.
        return context == null ? metrics() : context.getResources().getDisplayMetrics();
    }

    // ------------------------------------------------------------------ sizes

    /** dp to whole pixels, rounded; 10dp at density 3 gives 30. */
    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(float dp) {
        // Math.round, so 1dp at density 1.5 gives 2, not 1.
        return Math.round(dp * metrics().density);
    }

    public static int dpToPx(int dp, Context context) {
        return dpToPx((float) dp, context);
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * metrics(context).density);
    }

    /** dp to pixels without rounding. */
    public static float dpToPxF(float dp) {
        return dp * metrics().density;
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    /** Pixels to whole dp, rounded; 300px at density 3 gives 100. */
    public static int pxToDp(float px) {
        return Math.round(px / metrics().density);
    }

    /** sp to whole pixels, following the user's font scale. */
    public static int spToPx(int sp) {
        // Uses the system metrics' scaled density, which includes the font scale: 14sp at density
        // 3 and scale 1.15 gives 48.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int getDeviceScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getDeviceScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDeviceScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getDeviceScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getDeviceDensityDpi() {
        return metrics().densityDpi;
    }

    /** "widthxheight" in pixels, such as "1080x1920". */
    public static String getDeviceRes(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** The system's status_bar_height dimension, or 25dp when the system has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // Looked up by name in the "android" package because the dimension is not a public
        // constant; getIdentifier returns 0 when it is not found.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        // The fallback uses the same context's density as the lookup.
        return dpToPx(25, context);
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * The height of the system's on-screen navigation bar, or 0 when the device has none (the
     * system's config_showNavigationBar is false).
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // When the flag exists and is false, the answer is 0; when the flag is missing, the height
        // dimension alone decides.
        int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (show > 0 && !res.getBoolean(show)) {
            return 0;
        }
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Adds the status-bar height to the view's top padding, for layouts drawn under a
     * translucent status bar. With addToHeight, a view of fixed height grows by the same amount.
     * Nothing changes below KitKat, where the status bar is never drawn over.
     */
    public static void setPaddingTopWithStatusBar(View view, boolean addToHeight) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(view.getContext());
        // Padding is added to, not set, so a second call adds the height a second time.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows: MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not above 0 and
        // are left as they are.
        if (addToHeight && lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            // Set again so the view is laid out with the new height.
            view.setLayoutParams(lp);
        }
    }

    /** Keeps text at its designed size whatever the system font scale is. */
    public static Resources updateResource(Resources resources) {
        // Changes the configuration of the Resources passed in and returns the same object; it is
        // updated only when the scale is not already 1.
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    // ------------------------------------------------------------------ keyboard

    /** Hides the soft keyboard from the activity's focused view, if it is showing. */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token still lets the keyboard be
            // closed.
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was opened, explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses the view and opens the soft keyboard on it. */
    public static void showSoftInput(View view, Context context) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first because the input method opens for the focused view; SHOW_IMPLICIT is
        // a request the system may turn down.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ------------------------------------------------------------------ app and activity state

    /** True while the app has a task with at least one activity. */
    public static boolean appIsRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        String pkg = context.getPackageName();
        // At most 100 tasks are read; a task counts when its base activity belongs to this
        // package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.numActivities > 0 && task.baseActivity != null
                        && pkg.equals(task.baseActivity.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the app's process is the one the user sees. */
    public static boolean appIsForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The process named after the package is the app's main one; other processes of the
            // app are not looked at.
            if (pkg.equals(info.processName)) {
                // Only IMPORTANCE_FOREGROUND counts; a process that is merely visible counts as
                // not foreground.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True when the activity named className is on top of the app's front task. */
    public static boolean activityIsForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the front task is read, and className must equal the full class name, package
        // included.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return className.equals(tasks.get(0).topActivity.getClassName());
        }
        return false;
    }

    public static boolean notificationIsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page where the user turns the app's notifications on. */
    public static void setNotification(Context context) {
        Intent intent = new Intent();
        // From Oreo there is a page for the app's notifications; before that the app details page
        // is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets a Context that is not an activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Where no such settings screen exists, nothing opens and no error reaches the caller.
            e.printStackTrace();
        }
    }

    public static void copyContentToClipBoard(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Null content is copied as empty text; "content" is only the clip's label.
            cm.setPrimaryClip(ClipData.newPlainText("content", content == null ? "" : content));
        }
    }

    /** Starts the launcher screen of the app with the given package; false when it is not installed. */
    public static boolean openApp(Context context, String packageName) {
        // No launch intent also comes back for an installed app without a launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Opens the app market's page of the given package; false when no market is installed. */
    public static boolean openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ versions and identifiers

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Never null: "" when the package info or its version name is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask for the basic fields only, which include the version name and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSysVersion() {
        // The release name shown to users, not the API level.
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getSysModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The Wi-Fi MAC address, or "" when the system does not give it. */
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, so no activity is held by
            // it.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            // A missing permission shows up as a SecurityException and is read as no address.
            return "";
        }
    }

    /** The phone's IMEI, or "" without the phone-state permission or a phone. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Null when the device has no phone or the system gives no id.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * An id that stays the same for this install: the system's ANDROID_ID, or, when there is
     * none, a random id made once and kept in preferences.
     */
    public static String getDeviceToken(Context context) {
        // ANDROID_ID wins whenever the system gives one; the stored token is used only when it is
        // empty.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_DEVICE_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            // A random UUID without its dashes: 32 hexadecimal characters.
            token = UUID.randomUUID().toString().replace("-", "");
            // apply() writes in the background; later calls read the same token from the in-memory
            // preferences.
            sp.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        return token;
    }

    public static String getDeviceID(Context context) {
        return getDeviceToken(context);
    }
}
