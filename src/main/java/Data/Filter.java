/*
 * Holds the user's search filter (price, extra services, company ids, a rate text and a mode) and
 * keeps one shared instance persisted as JSON in the "jallavo" preferences. getFilter loads it on
 * first use; setFilter replaces it and saves it, so reads and writes go through these two static
 * methods. The instance setters change only memory, so edits are saved only when setFilter is
 * called again with the object.
 */
package Data;

import Utils.Jallavo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Filter {
    private double price;
    private ArrayList<String> additional;
    private ArrayList<Integer> companies;
    private String rate;
    /**
     * Gson builds Filter through its no-argument constructor, so a stored JSON without "mode"
     * leaves this default of 0.
     */
    private int mode = 0;
    /**
     * Single shared filter, persisted as JSON under the key "filter" in the "jallavo" preferences.
     */
    private static Filter filter;

    /**
     * Stays null until a filter has been saved, so callers get null on a fresh install.
     */
    public static Filter getFilter() {
        if (filter == null) {
            filter = initialize(Jallavo.getContext(), "filter");
        }
        return filter;
    }

    public static void setFilter(Filter filter) {
        Filter.filter = filter;
        update("filter", filter);
    }

    /**
     * Uses the ctx it is given without a null check, unlike City, which checks the Jallavo context
     * first.
     */
    private static Filter initialize(Context ctx, String property) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        // The default "null" text makes Gson return null when the key is absent.
        return new Gson().fromJson(sharedPref.getString(property, "null"), Filter.class);
    }

    private static void update(String property, Filter data) {
        SharedPreferences sharedPref = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(property, new Gson().toJson(data));
        editor.apply();
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setAdditional(ArrayList<String> additional) {
        this.additional = additional;
    }

    public void setCompanies(ArrayList<Integer> companies) {
        this.companies = companies;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getPrice() {
        return price;
    }

    public ArrayList<String> getAdditional() {
        return additional;
    }

    public ArrayList<Integer> getCompanies() {
        return companies;
    }

    public String getRate() {
        return rate;
    }

    public int getMode() {
        return mode;
    }
}
