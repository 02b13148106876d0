/*
 * Describes a city by name, link, coordinates and timezone, and keeps one shared list of cities
 * that is mirrored as JSON into the "jallavo" shared preferences. getCities reads that list on
 * first use and then serves the in-memory copy, while setCities replaces the copy and writes it
 * back. fromJson builds a single City from an org.json object, whose keys (url, lat, lng) differ
 * from the field names Gson uses for the cached list (uri, latitude, longitude).
 */
package Data;

import Utils.JSON;
import Utils.Jallavo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class City {
    private String name;
    private String uri;
    private float latitude;
    private float longitude;
    private String timezone;
    /**
     * Shared in-memory copy, loaded lazily from the "jallavo" preferences under the key "cities".
     */
    private static ArrayList<City> cities;

    /**
     * A null result from initialize is not remembered, so while nothing is stored, each call reads
     * preferences again.
     */
    public static ArrayList<City> getCities() {
        if (cities == null) {
            cities = initialize(Jallavo.getContext(), "cities");
        }
        return cities;
    }

    public static void setCities(ArrayList<City> cities) {
        City.cities = cities;
        update("cities", cities);
    }

    private static ArrayList<City> initialize(Context ctx, String property) {
        // The ctx argument is not used; the context comes from Jallavo instead, and a null one
        // makes this return null.
        if (Jallavo.getContext() == null) return null;
        SharedPreferences sharedPref = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        // An absent key falls back to the text "null", which lenient Gson parses as a JSON null
        // and returns as a null list.
        JsonReader jsonReader = new JsonReader(new StringReader(sharedPref.getString(property, "null")));
        jsonReader.setLenient(true);
        return new Gson().fromJson(jsonReader, new TypeToken<ArrayList<City>>() {
        }.getType());
    }

    private static void update(String property, ArrayList<City> data) {
        SharedPreferences sharedPref = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Gson turns a null list into "null", so setCities(null) stores a value that reloads as
        // null.
        editor.putString(property, new Gson().toJson(data));
        editor.apply();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public static City fromJson(JSONObject data) {
        City city = new City();
        city.setUri(JSON.getString(data, "url"));
        city.setName(JSON.getString(data, "name"));
        // The coordinates are read as doubles and narrowed to float, keeping about seven
        // significant digits.
        city.setLatitude((float) JSON.getDouble(data, "lat"));
        city.setLongitude((float) JSON.getDouble(data, "lng"));
        city.setTimezone(JSON.getString(data, "timezone"));

        return city;
    }
}
