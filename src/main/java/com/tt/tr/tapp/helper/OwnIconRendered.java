/*
 * The cluster library calls onBeforeClusterItemRendered for each shop drawn as its own marker,
 * letting this renderer set the title and pin hue before the marker is added. Cluster markers are
 * left to DefaultClusterRenderer.
 */
package com.tt.tr.tapp.helper;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.tt.tr.tapp.model.MapCluster;

/**
 * Draws the shops of the home map: each shop marker is titled with the shop's marker name and
 * coloured by its shop type (retType). Groups of shops keep the cluster markers.
 */
public class OwnIconRendered extends DefaultClusterRenderer<MapCluster> {

    public OwnIconRendered(Context context, GoogleMap map, ClusterManager<MapCluster> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MapCluster item, MarkerOptions markerOptions) {
        markerOptions.title(item.markerName);
        // A shop without a type keeps the default pin.
        if (item.retType != null) {
            // hashCode % 360 lies in -359..359, and Math.abs brings it into the 0..359 hue range
            // defaultMarker accepts; for example, a hash of -725 gives -5, hue 5. The same type
            // always gets the same hue, though two types can share one.
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(Math.abs(item.retType.hashCode() % 360)));
        }
    }
}
