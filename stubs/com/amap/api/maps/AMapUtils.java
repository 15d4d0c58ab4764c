// Stand-in for the AMap SDK's AMapUtils: the great-circle distance between two points.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
    private static final double EARTH_RADIUS = 6378137.0;
}
