// Stand-in for the Mapbox localization plugin: remembers the language the map's labels use.
package com.mapbox.mapboxsdk.plugins.localization;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public final class LocalizationPlugin {
    private String mapLanguage = "name";

    public LocalizationPlugin(MapView mapView, MapboxMap mapboxMap, Style style) {
    }

    /** A label field such as "name_zh-Hans". */
    public void setMapLanguage(String language) {
        if (language != null) {
            this.mapLanguage = language;
        }
    }
}
