/*
 * Stores and reads app-wide settings in one private preferences file. Every call looks the file up
 * again through the current application object, so the methods keep no state of their own. Each
 * put opens a fresh editor for a single key. The plain put methods block until the write finishes
 * and return whether it succeeded. The NoCommit variants return at once and leave the disk write
 * to run later.
 */
package com.talnono.znm.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 应用的键值存储。put* 立即提交；put*NoCommit 如 apply()：值立即可读，稍后写入存储（{@link #commit()} 等它写完）。
 * 未存过的键：字符串得 null（或给出的默认值），整数和长整数得 0，布尔得 false（或给出的默认值）。
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "znm_preferences";

    protected PreferencesUtils() {
    }

    private static SharedPreferences getPreferences() {
        // 存储属于整个应用，取当前应用的 Context
        Context context = ActivityThread.currentApplication();
        // MODE_PRIVATE limits the file to this app. The name must stay the same, or stored values
        // are no longer found.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** 把 put*NoCommit 写入的内容写入存储 */
    public static boolean commit() {
        return getPreferences().edit().commit();
    }

    public static boolean putString(String key, String value) {
        return getPreferences().edit().putString(key, value).commit();
    }

    public static void putStringNoCommit(String key, String value) {
        // apply() returns nothing, so a failed write is never reported to the caller.
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static boolean putStringSet(String key, Set<String> value) {
        return getPreferences().edit().putStringSet(key, value).commit();
    }

    public static boolean putInt(String key, int value) {
        return getPreferences().edit().putInt(key, value).commit();
    }

    public static void putIntNoCommit(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        // There is no overload with a default here, so a stored 0 and a missing key both read as
        // 0.
        return getPreferences().getInt(key, 0);
    }

    public static boolean putLong(String key, long value) {
        return getPreferences().edit().putLong(key, value).commit();
    }

    public static long getLong(String key) {
        // As with getInt, a missing key and a stored 0 cannot be told apart.
        return getPreferences().getLong(key, 0L);
    }

    public static boolean putBoolean(String key, boolean value) {
        return getPreferences().edit().putBoolean(key, value).commit();
    }

    public static void putBooleanNoCommit(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }
}
