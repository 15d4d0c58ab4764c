package com.zenderix.fdtlib.log;

import android.util.Log;

/**
 * A logger for one class: writes to the Android log under the class's simple name.
 */
public class Logger {

    private final String tag;

    /**
     * A null or empty tag becomes "Logger", so every Log call gets a non-empty tag.
     */
    Logger(String tag) {
        this.tag = tag == null || tag.length() == 0 ? "Logger" : tag;
    }

    public String getTag() {
        return tag;
    }

    public void debug(String msg) {
        // String.valueOf turns a null message into the text "null" rather than handing null to
        // Log.
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void error(String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
