/*
 * Stand-in for the Google Maps Android API v2 (not served by any registry here): a plain
 * view that keeps the markers, the info-window adapter, the click listener and the camera
 * target, so the map screens run. Not a map renderer.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Each marker is a pin image in the map view; a tap on a pin shows the adapter's info window,
 * a tap on the window reaches the click listener.
 */
public final class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView view;
    private InfoWindowAdapter adapter;
    private OnInfoWindowClickListener listener;
    private LatLng target;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView pin = new ImageView(view.getContext());
        pin.setImageResource(marker.getIcon());
        pin.setTag(marker);
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        view.pins.addView(pin);
        return marker;
    }

    private void showInfoWindow(final Marker marker) {
        view.window.removeAllViews();
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null && adapter != null) {
            window = adapter.getInfoContents(marker);
        }
        if (window != null) {
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInfoWindowClick(marker);
                    }
                }
            });
            view.window.addView(window);
        }
    }

    public void animateCamera(CameraUpdate update) {
        target = update.target;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.listener = listener;
    }
}
