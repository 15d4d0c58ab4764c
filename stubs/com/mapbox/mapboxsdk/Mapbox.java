// Stand-in for the Mapbox Maps SDK's Mapbox: holds the access token.
package com.mapbox.mapboxsdk;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.TelemetryDefinition;

public final class Mapbox {
    private static Mapbox instance;
    private static final TelemetryDefinition TELEMETRY = new TelemetryDefinition();

    private String accessToken;

    /**
     * The context is dropped, unlike Mapbox, which keeps the application context.
     */
    private Mapbox(Context context, String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Mapbox(app != null ? app : context, accessToken);
        } else {
            instance.accessToken = accessToken;
        }
        return instance;
    }

    public static TelemetryDefinition getTelemetry() {
        return TELEMETRY;
    }
}
