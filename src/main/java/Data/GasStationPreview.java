/*
 * Gas-station preview that adds fuel details (season, type, id, standard, sort) and two prices to
 * PlacePreview, and keeps three separate cached lists of previews: general results, branches and a
 * filtered set. Each list has a getter that loads it from the "jallavo" preferences on first use
 * and a setter that replaces the in-memory list and writes its JSON back. The three lists share
 * the initialize and update helpers and differ only in the preference key, so they never affect
 * one another.
 */
package Data;

import Utils.Jallavo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;

public class GasStationPreview extends PlacePreview {
    private String gasoline_season;
    private String gasoline_type;
    private int gasoline_id;
    private String gasoline_standard;
    private String gasoline_sort;
    private double price;
    private double total_price;

    /**
     * Three independent caches, each stored under its own key in the "jallavo" preferences:
     * gas_station_results, gas_station_branches and gas_station_filtered.
     */
    private static ArrayList<GasStationPreview> stations;
    private static ArrayList<GasStationPreview> branches;
    private static ArrayList<GasStationPreview> filtered;

    /**
     * Loads lazily; if nothing was saved, this returns null and reads preferences again on the
     * next call.
     */
    public static ArrayList<GasStationPreview> getStations() {
        if (stations == null) {
            stations = initialize(Jallavo.getContext(), "gas_station_results");
        }
        return stations;
    }

    /**
     * The list is kept by reference, so later edits to it change the cache in memory but are not
     * saved until a setter runs again.
     */
    public static void setStations(ArrayList<GasStationPreview> stations) {
        GasStationPreview.stations = stations;
        update("gas_station_results", stations);
    }

    public static ArrayList<GasStationPreview> getBranchesResults() {
        if (branches == null) {
            branches = initialize(Jallavo.getContext(), "gas_station_branches");
        }
        return branches;
    }

    public static void setBranchesResults(ArrayList<GasStationPreview> branches) {
        GasStationPreview.branches = branches;
        update("gas_station_branches", branches);
    }

    public static ArrayList<GasStationPreview> getFiltered() {
        if (filtered == null) {
            filtered = initialize(Jallavo.getContext(), "gas_station_filtered");
        }
        return filtered;
    }

    public static void setFiltered(ArrayList<GasStationPreview> filtered) {
        GasStationPreview.filtered = filtered;
        update("gas_station_filtered", filtered);
    }

    /**
     * Receives Jallavo.getContext() from every caller and has no null check of its own.
     */
    private static ArrayList<GasStationPreview> initialize(Context ctx, String property) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        // A missing key gives the text "null", which the lenient reader turns into a null list.
        JsonReader jsonReader = new JsonReader(new StringReader(sharedPref.getString(property, "null")));
        jsonReader.setLenient(true);
        ArrayList<GasStationPreview> result = new Gson().fromJson(jsonReader, new TypeToken<ArrayList<GasStationPreview>>() {
        }.getType());
        return result;
    }

    private static void update(String property, ArrayList<GasStationPreview> data) {
        SharedPreferences sharedPref = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply updates memory at once and writes to disk in the background, so the setter does
        // not wait for storage.
        editor.putString(property, new Gson().toJson(data));
        editor.apply();
    }

    public int getGasoline_id() {
        return gasoline_id;
    }

    public String getGasoline_standard() {
        return gasoline_standard;
    }

    public double getPrice() {
        return price;
    }

    public double getTotal_price() {
        return total_price;
    }

    public String getGasoline_season() {
        return gasoline_season;
    }

    public String getGasoline_type() {
        return gasoline_type;
    }

    public String getGasoline_sort() {
        return gasoline_sort;
    }
}
