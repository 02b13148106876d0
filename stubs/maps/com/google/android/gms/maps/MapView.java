/*
 * Stand-in for the Google Maps Android API v2 (not served by any registry here): a plain
 * view that keeps the markers, the info-window adapter, the click listener and the camera
 * target, so the map screens run. Not a map renderer.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MapView extends LinearLayout {
    final LinearLayout pins;
    final LinearLayout window;
    private final GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pins = new LinearLayout(context);
        window = new LinearLayout(context);
        addView(pins);
        addView(window);
        map = new GoogleMap(this);
    }

    public final GoogleMap getMap() {
        return map;
    }
}
