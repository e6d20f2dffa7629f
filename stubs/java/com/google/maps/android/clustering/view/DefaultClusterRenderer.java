package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
 * replaces the markers drawn before. Subclasses style the markers in the onBefore...Rendered hooks.
 * <p>
 * The real cluster marker is a bubble with the item count on it; here the count text ("5",
 * "10+", ...) is the cluster marker's title and the bubble a pin coloured by that count.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int MIN_CLUSTER_SIZE = 4;
    private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};
    private static final float[] BUCKET_HUES = {BitmapDescriptorFactory.HUE_AZURE, BitmapDescriptorFactory.HUE_BLUE,
            BitmapDescriptorFactory.HUE_VIOLET, BitmapDescriptorFactory.HUE_MAGENTA, BitmapDescriptorFactory.HUE_ROSE,
            BitmapDescriptorFactory.HUE_ORANGE, BitmapDescriptorFactory.HUE_YELLOW, BitmapDescriptorFactory.HUE_RED};

    private final GoogleMap map;
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Replaces the markers drawn before with the given groups.
     */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        onRemove();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                clusterMarkers.put(map.addMarker(markerOptions), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    if (item.getTitle() != null && item.getSnippet() != null) {
                        markerOptions.title(item.getTitle()).snippet(item.getSnippet());
                    } else if (item.getTitle() != null) {
                        markerOptions.title(item.getTitle());
                    } else if (item.getSnippet() != null) {
                        markerOptions.title(item.getSnippet());
                    }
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
     * Styles the marker of a single item before it is added (title and snippet are already taken
     * from the item).
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Styles a cluster marker before it is added: the count text as title and a pin coloured by
     * the count.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        int bucket = getBucket(cluster);
        int index = 0;
        while (index < BUCKETS.length && bucket >= BUCKETS[index]) {
            index++;
        }
        markerOptions.title(getClusterText(bucket)).icon(BitmapDescriptorFactory.defaultMarker(BUCKET_HUES[index]));
    }

    /**
     * Whether a group is drawn as one cluster marker.
     */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /**
     * The group's size, or the largest round bucket below it from 10 on.
     */
    protected int getBucket(Cluster<T> cluster) {
        int size = cluster.getSize();
        if (size < BUCKETS[0]) {
            return size;
        }
        for (int i = 0; i < BUCKETS.length - 1; i++) {
            if (size < BUCKETS[i + 1]) {
                return BUCKETS[i];
            }
        }
        return BUCKETS[BUCKETS.length - 1];
    }

    protected String getClusterText(int bucket) {
        if (bucket < BUCKETS[0]) {
            return String.valueOf(bucket);
        }
        return bucket + "+";
    }
}
