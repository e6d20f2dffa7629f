/*
 * Groups the items and has the renderer redraw them synchronously, on the calling thread, each
 * time cluster() runs. The real ClusterManager clusters in a background task and renders
 * afterwards.
 */
package com.google.maps.android.clustering;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the maps clustering library's ClusterManager (the library and its map renderer
 * are not rebuilt): groups its items by screen distance at the map's zoom and has its renderer
 * draw them. Hooked to the map as camera-idle listener it re-clusters when the zoom changes; as
 * marker-click listener it calls the cluster or item click listener of the tapped marker.
 * <p>
 * Grouping: web-mercator, the world being 256 dp * 2^zoom wide; each item not yet grouped (in the
 * order added) takes every other ungrouped item less than 100 dp from it; the group sits at the
 * centre of its items. The renderer draws a group as one cluster marker or as one marker per item.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {
    private static String TAG = ClusterManager.class.getSimpleName();
    /**
     * Items closer than this on the screen share a group.
     */
    private static final double MAX_DISTANCE_DP = 100;
    private static final double WORLD_WIDTH_DP = 256;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private Float clusteredZoom;

    /**
     * Called when a cluster marker is tapped; returning true consumes the tap.
     */
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    /**
     * Called when the marker of a single item is tapped; returning true consumes the tap.
     */
    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    /**
     * Replaces the renderer: the old one takes its markers off the map and the new one draws the
     * items.
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        if (this.renderer != null) {
            this.renderer.onRemove();
        }
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /**
     * Adds an item; it shows on the map at the next cluster().
     */
    public void addItem(T item) {
        items.add(item);
    }

    /**
     * Removes every item; their markers go at the next cluster().
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Groups the items at the map's current zoom and has the renderer draw them, replacing the
     * markers it drew before.
     */
    public void cluster() {
        float zoom = map.getCameraPosition().zoom;
        Set<Cluster<T>> clusters = group(zoom);
        clusteredZoom = zoom;
        Log.i(TAG, items.size() + " items in " + clusters.size() + " groups at zoom " + zoom);
        renderer.onClustersChanged(clusters);
    }

    /**
     * Groups depend only on the zoom, so they are made again only when it changed.
     */
    @Override
    public void onCameraIdle() {
        if (clusteredZoom == null || clusteredZoom != map.getCameraPosition().zoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        return false;
    }

    private Set<Cluster<T>> group(float zoom) {
        double worldWidth = WORLD_WIDTH_DP * Math.pow(2, zoom);
        int count = items.size();
        double[][] points = new double[count][];
        for (int i = 0; i < count; i++) {
            points[i] = toPoint(items.get(i).getPosition(), worldWidth);
        }
        boolean[] grouped = new boolean[count];
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (int i = 0; i < count; i++) {
            if (grouped[i]) {
                continue;
            }
            List<T> members = new ArrayList<>();
            double sumX = 0;
            double sumY = 0;
            for (int j = i; j < count; j++) {
                if (!grouped[j] && Math.hypot(points[j][0] - points[i][0], points[j][1] - points[i][1]) < MAX_DISTANCE_DP) {
                    grouped[j] = true;
                    members.add(items.get(j));
                    sumX += points[j][0];
                    sumY += points[j][1];
                }
            }
            clusters.add(new StaticCluster<T>(toLatLng(sumX / members.size(), sumY / members.size(), worldWidth), members));
        }
        return clusters;
    }

    /**
     * Web-mercator point in dp of a position, for a world worldWidth dp wide.
     */
    private static double[] toPoint(LatLng latLng, double worldWidth) {
        double x = (latLng.longitude / 360 + 0.5) * worldWidth;
        double sinY = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        double y = (0.5 - Math.log((1 + sinY) / (1 - sinY)) / (4 * Math.PI)) * worldWidth;
        return new double[]{x, y};
    }

    private static LatLng toLatLng(double x, double y, double worldWidth) {
        double longitude = (x / worldWidth - 0.5) * 360;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldWidth))));
        return new LatLng(latitude, longitude);
    }

    /**
     * A group of items at a fixed centre.
     */
    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> members;

        StaticCluster(LatLng position, List<T> members) {
            this.position = position;
            this.members = Collections.unmodifiableList(members);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return members;
        }

        @Override
        public int getSize() {
            return members.size();
        }
    }
}
