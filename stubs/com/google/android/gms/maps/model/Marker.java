// Stand-in for the Google Maps SDK's Marker: a point kept in the map's memory; showing its info
// window asks the map's InfoWindowAdapter for the view.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private String snippet;

    public Marker(GoogleMap map, MarkerOptions options, String id) {
        this.map = map;
        // Only the snippet is kept. The SDK's Marker also keeps its id and position and returns
        // them.
        this.snippet = options.getSnippet();
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        map.showInfoWindowOf(this);
    }
}
