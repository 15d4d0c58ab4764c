// Stand-in for the Mapbox Navigation UI's NavigationMapRoute: keeps the routes it is asked to show
// on the map (the first is the primary one) in memory.
package com.mapbox.services.android.navigation.ui.v5.route;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public class NavigationMapRoute {
    private final List<DirectionsRoute> routes = new ArrayList<>();
    private boolean started;

    public NavigationMapRoute(MapView mapView, MapboxMap mapboxMap) {
    }

    /**
     * Kept in memory only; the SDK draws it.
     */
    public void addRoute(DirectionsRoute route) {
        routes.clear();
        if (route != null) {
            routes.add(route);
        }
    }

    public void removeRoute() {
        routes.clear();
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }
}
