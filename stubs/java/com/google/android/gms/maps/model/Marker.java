package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for the Maps SDK's Marker (the map renderer is not rebuilt): a marker shown on a
 * GoogleMap, made by GoogleMap.addMarker.
 */
public final class Marker {
    /**
     * Final here, with no setPosition or setTitle, unlike the SDK's Marker.
     */
    private final LatLng position;
    private final String title;
    private final List<Marker> shownOn;

    /**
     * @param shownOn the map's list of markers, which holds this marker until remove()
     */
    public Marker(MarkerOptions options, List<Marker> shownOn) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.shownOn = shownOn;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        shownOn.remove(this);
    }
}
