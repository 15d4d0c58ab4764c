package com.zenderix.fdtlib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnono.znm.util.PreferencesUtils;

/**
 * Key-value settings read and written through a Context. They live in the app's one preference
 * store, the same one {@link PreferencesUtils} uses, so a value put here is read there and the
 * other way round. Every put is committed at once.
 */
public class PushPrefs {

    /**
     * Goes through the application context, so any Context, even an activity, reaches the same
     * store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The overload is picked by the value's static type, so a key written as an int must be read
     * with getInt.
     */
    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes on the calling thread and the value is on disk when the call returns;
        // its boolean result is not passed on.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /** The text stored under key, or "" when there is none. */
    public static String get(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /**
     * 0 when absent, so a stored 0 and no value look the same.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds another type, for example
        // a string put under the same key.
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}
