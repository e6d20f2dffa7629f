package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Maps SDK's GoogleMap (the map renderer is not rebuilt): keeps the markers
 * added to it and its camera, and calls the app's listeners as the real map does. A camera move
 * takes effect at once (no animation) and, as when the real map settles, the camera-idle listener
 * is then called on the main looper.
 * <p>
 * A user's tap on a marker comes from the renderer, which is not here, so this stand-in adds
 * {@link #getMarkers()} and {@link #tapMarker(Marker)} for tests to see the markers and act as
 * the user.
 */
public class GoogleMap {
    private static String TAG = GoogleMap.class.getSimpleName();
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private boolean idlePending;

    /**
     * Called when the camera has stopped moving.
     */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /**
     * Called when a marker is tapped; returning true consumes the tap, false lets the map centre
     * the marker.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    GoogleMap(Context context) {
        this.context = context;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /**
     * Stand-in addition: the markers now on the map, in the order added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * Stand-in addition: acts as the user tapping marker. Calls the marker click listener; when
     * there is none or it returns false, does what the real map does by default: centres the
     * camera on the marker.
     *
     * @return the listener's answer (true when it consumed the tap)
     * @throws IllegalArgumentException when the marker is not on this map (any more)
     */
    public boolean tapMarker(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("The marker is not on the map: " + marker);
        }
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        // Only the camera is centred; the SDK's default also opens the marker's info window when
        // it has one.
        if (!consumed && markers.contains(marker)) {
            moveTo(marker.getPosition(), null);
        }
        return consumed;
    }

    public final void moveCamera(CameraUpdate update) {
        moveTo(update.target, update.zoom);
    }

    /**
     * Moves the camera as moveCamera does; there is no animation to watch here.
     */
    public final void animateCamera(CameraUpdate update) {
        moveTo(update.target, update.zoom);
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Nothing is drawn here, so the padding changes nothing.
     */
    public final void setPadding(int left, int top, int right, int bottom) {
    }

    /**
     * Sets the base map style.
     *
     * @return true when the style JSON parses (a style is a JSON array of rules), false otherwise
     */
    public final boolean setMapStyle(MapStyleOptions style) {
        try {
            new JSONArray(style.getJson());
            return true;
        } catch (JSONException | NullPointerException e) {
            Log.i(TAG, "Style parsing failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Shows the user's location on the map.
     *
     * @throws SecurityException when enabling it without a location permission, as the real map
     */
    public final void setMyLocationEnabled(boolean enabled) {
        // Apart from this permission check nothing happens: no location dot or button is shown,
        // unlike the SDK.
        if (enabled && context != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Sets the camera (a null zoom keeps the current one; zoom is held to the real map's range),
     * then calls the camera-idle listener once on the main looper, after any further moves made
     * in the same pass.
     */
    private void moveTo(LatLng target, Float zoom) {
        float newZoom = zoom == null ? cameraPosition.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        cameraPosition = new CameraPosition(target, newZoom);
        Log.i(TAG, "camera " + target.latitude + "," + target.longitude + " zoom " + newZoom);
        if (!idlePending) {
            idlePending = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    idlePending = false;
                    if (onCameraIdleListener != null) {
                        onCameraIdleListener.onCameraIdle();
                    }
                }
            });
        }
    }
}
