// Stand-in for the Mapbox Maps SDK's Marker: a point kept in the map's memory; its info window is
// never shown here.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public class Marker {
    private String snippet;
    private long id = -1;
    private MapboxMap mapboxMap;

    Marker(MarkerOptions options) {
        this.snippet = options.getSnippet();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public String getSnippet() {
        return snippet;
    }

    public void hideInfoWindow() {
    }
}
