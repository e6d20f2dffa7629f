package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's UiSettings (the map renderer is not rebuilt): the map's own
 * controls, which this stand-in does not draw.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
