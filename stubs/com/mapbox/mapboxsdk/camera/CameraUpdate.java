// Stand-in for the Mapbox Maps SDK's CameraUpdate: a camera move that gives the new position
// for a map.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
