/*
 * Stand-in for the Google Maps Android API v2 (not served by any registry here): a plain
 * view that keeps the markers, the info-window adapter, the click listener and the camera
 * target, so the map screens run. Not a map renderer.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
