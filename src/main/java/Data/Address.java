/*
 * Plain holder for the parts of an address together with a location list of numbers. The
 * constructor sets every string to "" and location to an empty list, so an object built without
 * data has no null fields. Gson runs this no-argument constructor and then overwrites only the
 * fields present in the JSON.
 */
package Data;

import java.util.ArrayList;

public class Address {
    private String country;
    private String administrative_area_level_1;
    private String locality;
    private String sublocality;
    private String postal_code;
    private String route;
    private String street_number;
    private String formatted_address;
    private ArrayList<Double> location;

    public Address() {
        this.country = "";
        this.administrative_area_level_1 = "";
        this.locality = "";
        this.sublocality = "";
        this.postal_code = "";
        this.route = "";
        this.street_number = "";
        this.formatted_address = "";

        this.location = new ArrayList<>();
    }

    public String getCountry() {
        return country;
    }

    public String getAdministrative_area_level_1() {
        return administrative_area_level_1;
    }

    public String getLocality() {
        return locality;
    }

    public String getSublocality() {
        return sublocality;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getRoute() {
        return route;
    }

    public String getStreet_number() {
        return street_number;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public ArrayList<Double> getLocation() {
        return location;
    }
}
