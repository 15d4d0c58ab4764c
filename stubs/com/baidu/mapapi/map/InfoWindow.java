// Stand-in for the Baidu map SDK's InfoWindow: a view shown above a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    private View view;

    /**
     * Position and yOffset are dropped here; the SDK keeps them.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        if (view == null || position == null) {
            throw new IllegalArgumentException("view and position can not be null");
        }
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
