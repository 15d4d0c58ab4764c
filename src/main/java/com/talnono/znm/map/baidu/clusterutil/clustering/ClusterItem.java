/*
 * Gives each clustered point its map position and the bitmap used to draw it.
 */
package com.talnono.znm.map.baidu.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    /**
     * 每个个体点的position
     */
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
