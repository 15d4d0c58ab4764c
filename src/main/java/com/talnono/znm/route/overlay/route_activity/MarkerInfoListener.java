/*
 * Hides the marker's info window when it is tapped, unless the route activity is already
 * finishing.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.view.View;

import com.amap.api.maps.model.Marker;

/**
 * A tap on a route map bubble closes it.
 */
public class MarkerInfoListener implements View.OnClickListener {
    /**
     * Read only to check isFinishing before the window is hidden.
     */
    private final RouteActivity activity;
    private final Marker marker;

    public MarkerInfoListener(RouteActivity activity, Marker marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isFinishing()) {
            marker.hideInfoWindow();
        }
    }
}
