/*
 * Keeps the current user's coordinates up to date from the passive location provider, all through
 * static state. initialize must be called first: it stores the context, seeds the coordinates from
 * the last known fix and registers a listener whose fixes update the user and reach the single
 * registered OnLocationChangedListener. forceUpdate rereads the last known fix on demand.
 */
package Location;

import Data.User;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class JallavoLocationManager {

    private static Context context;

    private static LocationListener gps;
    private static LocationListener network;
    static LocationManager manager;
    private static OnLocationChangedListener listener;

    public static void initialize(Context applicationContext){
        context = applicationContext;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The passive provider only returns fixes that were already obtained elsewhere, so this
        // may be null, which leaves the coordinates untouched.
        Location location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        if(location != null){
            User.getCurrentUser().setLat(location.getLatitude());
            User.getCurrentUser().setLng(location.getLongitude());
        }

        // Zero time and distance mean every passive fix overwrites the user's coordinates and
        // reaches the registered listener.
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                User.getCurrentUser().setLat(location.getLatitude());
                User.getCurrentUser().setLng(location.getLongitude());
                locationChanged(location);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        });
    }

    /**
     * Relies on the context stored by initialize; it updates only the user's coordinates and does
     * not notify the listener.
     */
    public static void forceUpdate(){
        LocationManager m = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location location = m.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        if(location != null){
            User.getCurrentUser().setLat(location.getLatitude());
            User.getCurrentUser().setLng(location.getLongitude());
        }
    }

    /**
     * Holds one listener at a time; a new call replaces the old one, and null stops notifications.
     */
    public static void setOnLocationChangedListener(OnLocationChangedListener locationListener){
        listener = locationListener;
    }

    /**
     * Asks for the best enabled provider that can report speed, ignoring altitude and bearing.
     */
    private String getProviderName() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);

        return manager.getBestProvider(criteria, true);
    }

    /**
     * Copies the fix's latitude and longitude into a LocationInfo for the listener, if one is set.
     */
    private static void locationChanged(Location location){

        if(listener != null){
            LocationInfo info = new LocationInfo();
            info.setLatitude(location.getLatitude());
            info.setLongitude(location.getLongitude());

            listener.onLocationChanged(info);
        }
    }
}
