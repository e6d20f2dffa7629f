package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's CameraPosition (the map renderer is not rebuilt): where the camera
 * looks (target) and how close (zoom).
 */
public final class CameraPosition {
    public final LatLng target;
    /**
     * There are no tilt or bearing fields, unlike the SDK's CameraPosition.
     */
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
