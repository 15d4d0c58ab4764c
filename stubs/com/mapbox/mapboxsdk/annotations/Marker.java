// Stand-in for the Mapbox Maps SDK's Marker: a point kept in the map's memory; its info window
// comes from the map's InfoWindowAdapter.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class Marker {
    private LatLng position;
    private String title;
    private String snippet;
    private Icon icon;
    private long id = -1;
    private MapboxMap mapboxMap;
    private boolean infoWindowShown;

    Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow(MapboxMap map, MapView mapView) {
        this.mapboxMap = map;
        map.selectMarker(this);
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
