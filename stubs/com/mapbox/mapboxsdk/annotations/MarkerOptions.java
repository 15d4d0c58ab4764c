// Stand-in for the Mapbox Maps SDK's MarkerOptions: what a marker is made from.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
    private LatLng position;
    private String snippet;
    private Icon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions setSnippet(String snippet) {
        return snippet(snippet);
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * A missing position throws IllegalStateException here, while the SDK throws its own
     * InvalidMarkerPositionException.
     */
    public Marker getMarker() {
        if (position == null) {
            throw new IllegalStateException("Invalid marker: position is required");
        }
        return new Marker(this);
    }
}
