package Location;

/**
 * Receives a Location_2 holding the new coordinates.
 */
public interface OnLocationChangedListener {
    public void onLocationChanged(Location_2 info);
}
