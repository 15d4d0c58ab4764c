/*
 * Thin wrappers over android.util.Log at debug, info and error levels; each turns a null message
 * into "" first.
 */
package com.zenbevio.secure.util;

import android.util.Log;

/**
 * Logging of the pay module.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg == null ? "" : msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg == null ? "" : msg, t);
    }
}
