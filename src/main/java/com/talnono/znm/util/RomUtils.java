/*
 * Guesses the vendor build by reading a system property through reflection. If that is empty or
 * unreadable, it compares the device manufacturer, ignoring case.
 */
package com.talnono.znm.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断系统的厂商定制版本（MIUI、EMUI）。
 */
public class RomUtils {

    private RomUtils() {
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // The call is static, hence the null receiver. Any failure, including a missing class,
            // yields null, which the checks below treat as empty.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
                || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))
                || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
