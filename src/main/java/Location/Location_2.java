package Location;

/**
 * Координаты, которые JallavoLocationManager передает слушателю.
 */
public class Location_2 {
    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
