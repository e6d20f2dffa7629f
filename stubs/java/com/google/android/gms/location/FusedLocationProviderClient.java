package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' FusedLocationProviderClient (the device's fused location service is
 * not rebuilt): the last location is the newest last-known location of the platform
 * LocationManager over all its providers (under Robolectric, ShadowLocationManager sets it).
 */
public class FusedLocationProviderClient {
    private static String TAG = FusedLocationProviderClient.class.getSimpleName();
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The most recent last-known location: a Task with a null result when no provider has one,
     * a failed Task with a SecurityException without a location permission.
     */
    public Task<Location> getLastLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission to get the last location."));
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            if (locationManager != null) {
                for (String provider : locationManager.getAllProviders()) {
                    try {
                        Location location = locationManager.getLastKnownLocation(provider);
                        // Picks by fix time alone, and equal times keep the provider listed first;
                        // the real client returns its fused provider's own cached fix instead of
                        // comparing the platform providers.
                        if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                            newest = location;
                        }
                    } catch (SecurityException | IllegalArgumentException e) {
                        // This provider needs the fine permission or is gone: ask the others.
                        Log.i(TAG, provider + ": " + e.getMessage());
                    }
                }
            }
            Log.i(TAG, "last location " + newest);
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
