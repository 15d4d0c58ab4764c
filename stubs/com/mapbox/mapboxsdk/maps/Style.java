// Stand-in for the Mapbox Maps SDK's Style: the style a map has loaded, named by its URI.
package com.mapbox.mapboxsdk.maps;

public class Style {
    public static final String MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11";
    public static final String OUTDOORS = "mapbox://styles/mapbox/outdoors-v11";
    public static final String LIGHT = "mapbox://styles/mapbox/light-v10";
    public static final String DARK = "mapbox://styles/mapbox/dark-v10";

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final String uri;
    private boolean fullyLoaded = true;

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    void clear() {
        fullyLoaded = false;
    }
}
