/*
 * Reports whether the device has a SmartBar by calling a method on Build through reflection.
 */
package com.talnono.znm.util;

import android.os.Build;

/**
 * 魅族手机底部的 SmartBar。
 */
public class SmartUtils {

    private SmartUtils() {
    }

    /** 设备是否带 SmartBar（魅族系统通过 Build.hasSmartBar() 给出） */
    public static boolean hasSmartBar() {
        try {
            java.lang.reflect.Method method = Build.class.getMethod("hasSmartBar");
            // A missing method, or a null result that fails unboxing, ends in the catch and gives
            // false.
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
