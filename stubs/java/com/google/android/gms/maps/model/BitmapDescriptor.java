package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor (the map renderer is not rebuilt): names a
 * marker's icon. Only the default pin in a given hue exists here; two descriptors of the same
 * hue are equal, so a test can check which icon a marker got.
 */
public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && Float.compare(((BitmapDescriptor) o).hue, hue) == 0;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(hue);
    }

    @Override
    public String toString() {
        return "defaultMarker(hue=" + hue + ")";
    }
}
