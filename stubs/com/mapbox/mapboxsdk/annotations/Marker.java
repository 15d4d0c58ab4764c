// Stand-in for the Mapbox Maps SDK's Marker: a point kept in the map's memory; its info window
// comes from the map's InfoWindowAdapter.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class Marker {
    private String snippet;
    private long id = -1;
    private MapboxMap mapboxMap;
    private boolean infoWindowShown;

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
        if (mapboxMap != null && infoWindowShown) {
            mapboxMap.deselectMarker(this);
        }
        infoWindowShown = false;
    }

    /** Set by the map when it opens or closes this marker's window. */
    public void setInfoWindowShown(boolean shown) {
        this.infoWindowShown = shown;
    }
}
