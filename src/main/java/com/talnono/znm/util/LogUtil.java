/*
 * Wraps android.util.Log so calls made through it can be silenced with the public DEBUG flag,
 * which can be changed at run time. Overloads without a tag log under "out", and log() writes at
 * verbose level.
 */
package com.talnono.znm.util;

import android.util.Log;

/**
 * 日志工具：统一的日志出口，DEBUG 为 false 时不输出。
 */
public class LogUtil {

    /** 常用的日志标签 */
    public static final String out = "out";
    public static final String tag = "znm";

    /** 是否输出日志 */
    public static boolean DEBUG = true;

    private LogUtil() {
    }

    public static void i(String msg) {
        i(out, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(out, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(out, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(out, msg);
    }

    public static void log(String tag, String msg) {
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }
}
