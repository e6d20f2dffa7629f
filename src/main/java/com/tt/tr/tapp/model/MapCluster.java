/*
 * Wraps a map position and marker data as a ClusterItem so the maps clustering utility can group
 * it.
 */
package com.tt.tr.tapp.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MapCluster implements ClusterItem {
    private final LatLng mPosition;
    public String shopID;
    public String markerName;
    public String retType;
    public String mTitle;
    private String mSnippet;

    /**
     * Used for shop markers: mTitle and mSnippet stay null, so getTitle and getSnippet return
     * null.
     */
    public MapCluster(double lat, double lng, String shopID, String markerName,String retType) {
        mPosition = new LatLng(lat, lng);
        this.shopID = shopID;
        this.markerName = markerName;
        this.retType=retType;
    }
    /**
     * Used for titled markers: shopID, markerName and retType stay null.
     */
    public MapCluster(double lat, double lng,  String title, String snippet) {
        mPosition = new LatLng(lat, lng);
        this.mTitle = title;
        this.mSnippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

}
