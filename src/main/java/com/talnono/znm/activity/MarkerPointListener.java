/*
 * Handles a click on a map marker by opening its point details, but only while the activity's
 * ispoint flag is true; otherwise the click does nothing.
 */
package com.talnono.znm.activity;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.zenderix.fdtlib.prefs.PushPrefs;

class MarkerPointListener implements View.OnClickListener {
    final GaodeActivity activity;
    final Marker marker;

    MarkerPointListener(GaodeActivity activity,
                               Marker marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public void onClick(View view) {
        if (activity.ispoint) {
            // Leave designer mode before showing the point details
            PushPrefs.putBoolean(activity, "app_type_is_desiner",
                    false);
            // The marker's getPeriod() value is converted to a string by concatenation and passed
            // to PointDetailActivity.enter.
            PointDetailActivity.enter(activity, marker.getPeriod() + "");
        }
    }
}
