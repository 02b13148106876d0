/*
 * Callback that receives each passive location fix as a LocationInfo.
 */
package Location;

public interface OnLocationChangedListener {
    public void onLocationChanged(LocationInfo info);
}
