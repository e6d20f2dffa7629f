package com.google.android.gms.location;

import android.app.Activity;

/**
 * Stand-in for Play services' LocationServices (the device's fused location service is not
 * rebuilt): hands out the location client.
 */
public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
