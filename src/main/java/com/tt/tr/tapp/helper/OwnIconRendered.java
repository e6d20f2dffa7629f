package com.tt.tr.tapp.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.tt.tr.tapp.model.MapCluster;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Draws the shops of the home map: each shop marker is titled with the shop's marker name and
 * gets a pin colour by its shop type (retType), one colour per type. Groups of shops keep the
 * default cluster markers.
 */
public class OwnIconRendered extends DefaultClusterRenderer<MapCluster> {
    private static String TAG = OwnIconRendered.class.getSimpleName();

    /**
     * Pin colours handed to the shop types in the order the types are first seen. Red is kept for
     * shops without a type; azure, the colour of small clusters, comes last.
     */
    private static final float[] TYPE_HUES = {
            BitmapDescriptorFactory.HUE_GREEN,
            BitmapDescriptorFactory.HUE_ORANGE,
            BitmapDescriptorFactory.HUE_VIOLET,
            BitmapDescriptorFactory.HUE_YELLOW,
            BitmapDescriptorFactory.HUE_CYAN,
            BitmapDescriptorFactory.HUE_MAGENTA,
            BitmapDescriptorFactory.HUE_BLUE,
            BitmapDescriptorFactory.HUE_ROSE,
            BitmapDescriptorFactory.HUE_AZURE};

    /**
     * Shared by every renderer, so a type keeps its colour for the life of the app.
     */
    private static final Map<String, Float> TYPE_TO_HUE = new HashMap<>();

    public OwnIconRendered(Context context, GoogleMap map, ClusterManager<MapCluster> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MapCluster item, MarkerOptions markerOptions) {
        try {
            if (item.markerName != null) {
                markerOptions.title(item.markerName);
            }
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(hueOf(item.retType)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pin colour of a shop type: red for none, otherwise the type's own colour (case is
     * ignored); types beyond the palette reuse its colours in turn.
     */
    static float hueOf(String retType) {
        if (retType == null || retType.trim().isEmpty()) {
            return BitmapDescriptorFactory.HUE_RED;
        }
        String type = retType.trim().toUpperCase(Locale.ROOT);
        synchronized (TYPE_TO_HUE) {
            Float hue = TYPE_TO_HUE.get(type);
            if (hue == null) {
                hue = TYPE_HUES[TYPE_TO_HUE.size() % TYPE_HUES.length];
                TYPE_TO_HUE.put(type, hue);
                Log.i(TAG, "shop type " + type + " gets hue " + hue);
            }
            return hue;
        }
    }
}
