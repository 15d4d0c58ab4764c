// Stand-in for the Baidu map SDK's MapStatus: where the map looks (target and zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "target: " + target + " zoom: " + zoom;
    }

    public static final class Builder {
        private LatLng target = new LatLng(39.914935, 116.403119);
        private float zoom = 12f;

        public Builder() {
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
