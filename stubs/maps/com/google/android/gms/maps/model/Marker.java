/*
 * Stand-in for the Google Maps Android API v2 (not served by any registry here): a plain
 * view that keeps the markers, the info-window adapter, the click listener and the camera
 * target, so the map screens run. Not a map renderer.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public int getIcon() {
        return options.icon.resource;
    }
}
