/*
 * Stand-in for the Little Fluffy Location Library (not served by any registry here): only what
 * Data.User calls. LocationInfo reads the last passive fix; Gson saves it, so it keeps plain
 * fields and no Context.
 */
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationInfo {
    public long lastLocationUpdateTimestamp;
    public float lastLat;
    public float lastLong;
    public int lastAccuracy;

    public LocationInfo(Context context) {
        refresh(context);
    }

    public void refresh(Context context) {
        Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (location != null) {
            lastLocationUpdateTimestamp = location.getTime();
            lastLat = (float) location.getLatitude();
            lastLong = (float) location.getLongitude();
            lastAccuracy = (int) location.getAccuracy();
        }
    }
}
