package com.talnono.znm.map.baidu.clusterutil.clustering.algo;

import com.talnono.znm.map.baidu.clusterutil.clustering.Cluster;
import com.talnono.znm.map.baidu.clusterutil.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

public interface Algorithm<T extends ClusterItem> {
    /**
     * Adds an item to the algorithm
     */
    void addItem(T item);

    /**
     * Adds a collection of items to the algorithm
     */
    void addItems(Collection<T> items);

    /**
     * Removes all items from the algorithm
     */
    void clearItems();

    /**
     * Removes an item from the algorithm
     */
    void removeItem(T item);

    /**
     * Returns the clusters for the given zoom.
     */
    Set<? extends Cluster<T>> getClusters(double zoom);

    /**
     * The items that the algorithm has
     */
    Collection<T> getItems();
}
