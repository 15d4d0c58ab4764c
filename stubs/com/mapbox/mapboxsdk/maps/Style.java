// Stand-in for the Mapbox Maps SDK's Style: the style a map has loaded, named by its URI.
package com.mapbox.mapboxsdk.maps;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private boolean fullyLoaded = true;

    Style(String uri) {
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    void clear() {
        fullyLoaded = false;
    }
}
