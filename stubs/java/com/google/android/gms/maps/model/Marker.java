package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for the Maps SDK's Marker (the map renderer is not rebuilt): a marker shown on a
 * GoogleMap, made by GoogleMap.addMarker. getIcon is an addition of this stand-in (the SDK draws
 * the icon instead), so a test can check which icon a marker got.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final List<Marker> shownOn;
    private boolean infoWindowShown;

    /**
     * @param shownOn the map's list of markers, which holds this marker until remove()
     */
    public Marker(MarkerOptions options, List<Marker> shownOn) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
        this.shownOn = shownOn;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        shownOn.remove(this);
        infoWindowShown = false;
    }

    /**
     * Opens the info window (title and snippet above the pin); a marker without a title has none.
     */
    public void showInfoWindow() {
        infoWindowShown = title != null && shownOn.contains(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public String toString() {
        return "Marker{" + position.latitude + "," + position.longitude + ", title=" + title + ", icon=" + icon + "}";
    }
}
