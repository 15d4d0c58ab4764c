/*
 * Stand-in for the analytics SDK's agent (com.umeng.analytics.MobclickAgent). There is no analytics
 * server: events, page views and session times are kept in memory (and logged) as the SDK would
 * queue them for upload.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static long sessionStart;

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record("event " + eventId + " " + attributes);
    }

    public static void onResume(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
        record("resume " + (context != null ? context.getClass().getName() : null));
    }

    public static void onPause(Context context) {
        long duration = sessionStart > 0 ? SystemClock.elapsedRealtime() - sessionStart : 0;
        sessionStart = 0;
        record("pause " + (context != null ? context.getClass().getName() : null) + " " + duration + "ms");
    }

    public static void onPageStart(String pageName) {
        synchronized (pageStarts) {
            pageStarts.put(pageName, SystemClock.elapsedRealtime());
        }
    }

    public static void onPageEnd(String pageName) {
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(pageName);
        }
        if (start != null) {
            record("page " + pageName + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    private static void record(String entry) {
        records.add(entry);
        Log.d(TAG, entry);
    }
}
