/*
 * Latitude and longitude pair filled through setters; no reads are defined here, and both start at
 * 0.0.
 */
package Location;

/**
 * Координаты, которые JallavoLocationManager передает слушателю.
 */
public class LocationInfo {
    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
