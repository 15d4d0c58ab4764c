// Stand-in for the Baidu map SDK's SDKInitializer: remembers the application context (used to
// load marker images) and the coordinate system chosen for the SDK.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void initialize(Context appContext) {
        if (appContext == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /**
     * Only stored here; no LatLng is ever converted by it, unlike the SDK, which reads LatLng
     * values in this system.
     */
    public static void setCoordType(CoordType type) {
        if (type != null) {
            coordType = type;
        }
    }
}
