/*
 * Redraws by removing every marker and adding new ones at once. It has none of the real renderer's
 * animated moves of markers into and out of clusters.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maps clustering library's DefaultClusterRenderer (the library and its map
 * renderer are not rebuilt): draws the groups of a ClusterManager as markers on the map. A group
 * of 4 or more items is one cluster marker, any other group one marker per item; drawing again
 * replaces the markers drawn before. Subclasses style an item's marker in onBeforeClusterItemRendered.
 * <p>
 * The real cluster marker is a bubble with the item count on it; here the count is the cluster
 * marker's title.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();

    /**
     * The context and cluster manager are ignored here, while the real renderer uses the context
     * to build its cluster icons.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Replaces the markers drawn before with the given groups.
     */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        onRemove();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() >= MIN_CLUSTER_SIZE) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition()).title(String.valueOf(cluster.getSize()));
                clusterMarkers.put(map.addMarker(markerOptions), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition()).title(item.getTitle());
                    onBeforeClusterItemRendered(item, markerOptions);
                    itemMarkers.put(map.addMarker(markerOptions), item);
                }
            }
        }
    }

    /**
     * Takes every marker this renderer drew off the map.
     */
    public void onRemove() {
        for (Marker marker : itemMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        itemMarkers.clear();
        clusterMarkers.clear();
    }

    /**
     * The item drawn as marker, or null when marker is not a single item's.
     */
    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    /**
     * The group drawn as marker, or null when marker is not a cluster marker.
     */
    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    /**
     * Styles the marker of a single item before it is added (its title is already the item's).
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }
}
