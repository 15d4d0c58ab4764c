package com.talnono.znm.map.baidu.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * A collection of merged {@link ClusterItem}s.
 */
public interface Cluster<T extends ClusterItem> {
    /**
     * 聚合点的中心点
     */
    LatLng getPosition();

    /**
     * Returns the list of items on the cluster.
     */
    Collection<T> getItems();

    /**
     * The size of this cluster's list of items.
     */
    int getSize();
}
