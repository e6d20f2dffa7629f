package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's MarkerOptions (the map renderer is not rebuilt): where a marker added
 * with GoogleMap.addMarker stands and what it says; its icon is not drawn here.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        // The icon is dropped, unlike the SDK, which keeps it.
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
