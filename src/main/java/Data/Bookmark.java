/*
 * A saved place bookmark, together with a static list of bookmarks loaded lazily from the
 * "bookmarks" key of the "jallavo" SharedPreferences and written back by setBookmarks. getName and
 * getAddress return cleaned-up copies of the stored text rather than the raw fields.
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

public class Bookmark {
    /**
     * Null until it is first loaded or set, and stays null if nothing is stored.
     */
    private static ArrayList<Bookmark> bookmarks;

    private int id;
    private double distance;
    private String name;
    private int branches;
    private double rating;
    private String pic;
    private ArrayList<String> practices;
    private int reviews_number;
    private String address;
    private double lat;
    private double lng;
    private String brand_pic;
    private String type;

    /**
     * The context is used only on the first load; later calls return the cached list whichever
     * context they pass.
     */
    public static ArrayList<Bookmark> getBookmarks(Context context) {
        if (bookmarks == null) {
            bookmarks = initialize(context, "bookmarks");
        }

        return bookmarks;
    }

    public static void setBookmarks(ArrayList<Bookmark> bookmarks) {
        Bookmark.bookmarks = bookmarks;
        Bookmark.update("bookmarks", Bookmark.bookmarks);
    }

    private static ArrayList<Bookmark> initialize(Context context, String parameter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jallavo", Context.MODE_PRIVATE);

        // A missing key yields the text "null", which Gson reads as a null list.
        JsonReader reader = new JsonReader(new StringReader(sharedPreferences.getString(parameter, "null")));
        reader.setLenient(true);

        return new Gson().fromJson(reader, new TypeToken<ArrayList<Bookmark>>() {}.getType());
    }

    private static void update(String parameter, ArrayList<Bookmark> data) {
        SharedPreferences sharedPreferences = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        editor.putString(parameter, gson.toJson(data));
        // apply saves in the background after the static field has already changed.
        editor.apply();
    }

    public int getId() {
        return id;
    }

    public double getDistance() {
        return distance;
    }

    public String getName() {
        // Only the &quot; and &apos; entities are decoded, and name must be non-null.
        return name.replace("&quot;", "\"").replace("&apos;", "'");
    }

    public int getBranches() {
        return branches;
    }

    public double getRating() {
        return rating;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<String> getPractices() {
        return practices;
    }

    public int getReviews_number() {
        return reviews_number;
    }

    public String getAddress() {
        // Removes every "улица", trims, splits on commas and keeps at most the first two parts;
        // for example "улица Садовая, 5, Москва" gives "Садовая, 5". An empty address gives "",
        // and address must be non-null.
        String[] parts = address.replace("улица", "").trim().split(",");

        StringBuilder address = new StringBuilder();

        address.append(parts[0]);

        if (parts.length > 1) {
            address.append(",");
            address.append(parts[1]);
        }

        return address.toString();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getBrand_pic() {
        return brand_pic;
    }

    public String getType() {
        return type;
    }
}
