/*
 * A car wash list entry that extends PlacePreview with price, total price, service time and
 * closest record. It keeps three separate static caches for search results, branch results and
 * filtered results. Each cache is loaded lazily from its own SharedPreferences key and written
 * back by its setter. Because the keys differ, setting one list never changes the other two.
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

/**
 * Краткое описание автомобильной мойки для списка.
 */
public class CarWashPreview extends PlacePreview {
    /**
     * Stored under "car_wash_results"; null until it is loaded or set.
     */
    private static ArrayList<CarWashPreview> washes;
    /**
     * Stored under "car_wash_branches"; null until it is loaded or set.
     */
    private static ArrayList<CarWashPreview> branches;
    /**
     * Stored under "car_wash_filtered"; null until it is loaded or set.
     */
    private static ArrayList<CarWashPreview> filtered;

    private double price;
    private double total_price;
    private int service_time;
    private long closest_record;

    /**
     * Numeric fields start at zero, and Gson overwrites only those present in the JSON.
     */
    public CarWashPreview() {
        this.price = 0.0;
        this.total_price = 0.0;
        this.service_time = 0;
        this.closest_record = 0;
    }

    public static ArrayList<CarWashPreview> getWashes(Context context) {
        if (washes == null) {
            // The context is used only on this first load; when nothing is stored the result is
            // null, so the next call tries to load again.
            washes = initialize(context, "car_wash_results");
        }

        return washes;
    }

    public static void setWashes(ArrayList<CarWashPreview> washes) {
        CarWashPreview.washes = washes;
        CarWashPreview.update("car_wash_results", CarWashPreview.washes);
    }

    public static ArrayList<CarWashPreview> getBranchesResults(Context context) {
        if (branches == null) {
            branches = initialize(context, "car_wash_branches");
        }

        return branches;
    }

    public static void setBranchesResults(ArrayList<CarWashPreview> branches) {
        CarWashPreview.branches = branches;
        CarWashPreview.update("car_wash_branches", CarWashPreview.branches);
    }

    public static ArrayList<CarWashPreview> getFiltered(Context context) {
        if (filtered == null) {
            filtered = initialize(context, "car_wash_filtered");
        }

        return filtered;
    }

    public static void setFiltered(ArrayList<CarWashPreview> filtered) {
        CarWashPreview.filtered = filtered;
        CarWashPreview.update("car_wash_filtered", CarWashPreview.filtered);
    }

    /**
     * Загрузка массива объектов класса из SharedPreferences.
     */
    private static ArrayList<CarWashPreview> initialize(Context context, String parameter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jallavo", Context.MODE_PRIVATE);

        // A missing key yields the text "null", which Gson reads as a null list, and the lenient
        // reader accepts loosely formed JSON.
        JsonReader reader = new JsonReader(new StringReader(sharedPreferences.getString(parameter, "null")));
        reader.setLenient(true);

        return new Gson().fromJson(reader, new TypeToken<ArrayList<CarWashPreview>>() {}.getType());
    }

    /**
     * Сохранение изменений в SharedPreferences.
     */
    private static void update(String parameter, ArrayList<CarWashPreview> data) {
        // Writes through the application context from Jallavo, not a caller-supplied one.
        SharedPreferences sharedPreferences = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        editor.putString(parameter, gson.toJson(data));
        // apply saves in the background, while the static field already holds the new list.
        editor.apply();
    }

    public double getPrice() {
        return price;
    }

    public double getTotal_price() {
        return total_price;
    }

    public int getService_time() {
        return service_time;
    }

    public long getClosest_record() {
        return closest_record;
    }
}
