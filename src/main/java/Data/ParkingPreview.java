/*
 * Parking preview that adds slot counts and a list of rates to PlacePreview, turns those rates
 * into price text for display, and caches three lists of previews in the "jallavo" preferences.
 * Six rate-mode codes (per_hour to per_24) link the methods: getClosest finds the lowest code any
 * rate uses, getRatePricing turns a code into a price or price-range string and records the chosen
 * quantity and isAlone, and getCheapestRate picks one rate overall or within a mode. The lookups
 * that take a mode name scan parking_rates directly.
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

public class ParkingPreview extends PlacePreview {

    private int number_of_slots;
    private int closest;
    /**
     * Written by getRatePricing: the rate_quantity of the cheapest matching rate whenever a price
     * string is returned.
     */
    public int quantity = 1;
    /**
     * Set true by getRatePricing when it returns a price, false when it returns the free or
     * no-data text.
     */
    public boolean isAlone = false;

    /**
     * All pricing methods iterate this list, so a preview without rates throws
     * NullPointerException in them.
     */
    private ArrayList<RatePreview> parking_rates;

    /**
     * Cached under parking_results, parking_branches and parking_filtered in the "jallavo"
     * preferences. Each one is loaded lazily and is null if never saved.
     */
    private static ArrayList<ParkingPreview> parking;
    private static ArrayList<ParkingPreview> branches;
    private static ArrayList<ParkingPreview> filtered;

    /**
     * Unlike getFiltered, this and getBranchesResults use the context passed in rather than
     * Jallavo's.
     */
    public static ArrayList<ParkingPreview> getParkingResults(Context context) {
        if (parking == null) {
            parking = initialize(context, "parking_results");
        }
        return parking;
    }

    public static void setParking(ArrayList<ParkingPreview> results) {
        parking = results;
        update("parking_results", parking);
    }

    public static ArrayList<ParkingPreview> getBranchesResults(Context context) {
        if (branches == null) {
            branches = initialize(context, "parking_branches");
        }
        return branches;
    }

    public static void setBranchesResults(ArrayList<ParkingPreview> results) {
        branches = results;
        update("parking_branches", branches);
    }

    public static ArrayList<ParkingPreview> getFiltered() {
        if (filtered == null) {
            filtered = initialize(Jallavo.getContext(), "parking_filtered");
        }
        return filtered;
    }

    public static void setFiltered(ArrayList<ParkingPreview> filtered) {
        ParkingPreview.filtered = filtered;
        update("parking_filtered", filtered);
    }

    private static ArrayList<ParkingPreview> initialize(Context ctx, String property) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        JsonReader jsonReader = new JsonReader(new StringReader(sharedPref.getString(property, "null")));
        jsonReader.setLenient(true);
        return new Gson().fromJson(jsonReader, new TypeToken<ArrayList<ParkingPreview>>() {
        }.getType());
    }

    private static void update(String property, ArrayList<ParkingPreview> data) {
        SharedPreferences sharedPref = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(property, new Gson().toJson(data));
        editor.apply();
    }

    public int getNumber_of_slots() {
        return number_of_slots;
    }

    public String getRatePricing(boolean price_type) {
        return getRatePricing(1, price_type);
    }

    /**
     * Starts the search at per_hour (code 1).
     */
    public int getClosest() {
        return getClosest(1);
    }

    /**
     * Walks mode codes upward from suggested and returns the first one that any rate uses. For
     * example, with only per_day and per_week rates, starting at 1 returns 2. 0 when no rate uses
     * any of the six modes.
     */
    private int getClosest(int suggested) {
        boolean found = false;
        for (RatePreview rate : parking_rates) {
            if (rate.getRate_mode().equals(getRateMode(suggested))) {
                found = true;
            }
        }
        // Example: rates only per_week gives 1, 2, then 3 found; with no match through 6 the
        // recursion stops and returns 0.
        return found ? suggested : suggested < 6 ? getClosest(suggested + 1) : 0;
    }

    /**
     * Mode codes 1 to 6 map to per_hour, per_day, per_week, per_month, per_night and per_24.
     * price_type true compares total_price, false compares price.
     */
    public String getRatePricing(int closest, boolean price_type) {
        // Records the code actually tried; recursion overwrites it, so it ends as the code that
        // produced the result.
        this.closest = closest;
        String rate_mode = "per_hour";
        switch (closest) {
            case 1:
                rate_mode = "per_hour";
                break;
            case 2:
                rate_mode = "per_day";
                break;
            case 3:
                rate_mode = "per_week";
                break;
            case 4:
                rate_mode = "per_month";
                break;
            case 5:
                rate_mode = "per_night";
                break;
            case 6:
                rate_mode = "per_24";
                break;
        }
        double min_price = Double.MAX_VALUE;
        // Double.MIN_VALUE is the smallest positive double, so a price of 0 never raises
        // max_price.
        double max_price = Double.MIN_VALUE;
        int optimal_quantity = 0;
        double p;
        for (RatePreview rate : parking_rates) {
            if (price_type)
                p = rate.getTotal_price();
            else
                p = rate.getPrice();
            // Strict comparison keeps the first rate among equal minimums, and its quantity
            // becomes optimal_quantity.
            if (min_price > p && rate.getRate_mode().equals(rate_mode)) {
                min_price = p;
                optimal_quantity = rate.getRate_quantity();
            }
        }
        for (RatePreview rate : parking_rates) {
            if (price_type)
                p = rate.getTotal_price();
            else
                p = rate.getPrice();
            // The maximum is taken only among rates of the same mode and the same quantity as the
            // cheapest one. Example: per_hour qty 1 at 100 and 150 plus qty 2 at 80 gives min 80,
            // quantity 2, max 80.
            if (rate.getRate_quantity() == optimal_quantity) {
                if (max_price < p && rate.getRate_mode().equals(rate_mode)) {
                    max_price = p;
                }
            }
        }
        // No rate of this mode was found, so the next mode code is tried. Code 7 falls back to
        // per_hour once more; past it no known mode is left.
        if (min_price == Double.MAX_VALUE) {
            if (closest > 6) {
                isAlone = false;
                return "Нет данных";
            }
            return getRatePricing(closest + 1, price_type);
        } else if (min_price == 0 && max_price == Double.MIN_VALUE) {
            isAlone = false;
            return "Бесплатно";
        } else if (min_price == max_price) {
            isAlone = true;
            quantity = optimal_quantity;
            return String.format("%.0f руб.", min_price);
        } else if (max_price != Double.MIN_VALUE) {
            isAlone = true;
            quantity = optimal_quantity;
            return String.format("%.0f - %.0f руб.", min_price, max_price);
        } else {
            isAlone = true;
            quantity = optimal_quantity;
            return String.format("%.0f руб.", min_price);
        }
    }

    public RatePreview getCheapestRate() {
        // Code 0 matches no mode, so the cheapest rate over all modes is chosen.
        return getCheapestRate(0);
    }

    public RatePreview getCheapestRate(int rate_term) {
        String rate_term_string = null;
        switch (rate_term) {
            case 1:
                rate_term_string = "per_hour";
                break;
            case 2:
                rate_term_string = "per_day";
                break;
            case 3:
                rate_term_string = "per_week";
                break;
            case 4:
                rate_term_string = "per_month";
                break;
            case 5:
                rate_term_string = "per_night";
                break;
            case 6:
                rate_term_string = "per_24";
                break;
        }
        RatePreview cheapest = null;
        if (rate_term_string == null) {
            // An empty rate list makes get(0) throw IndexOutOfBoundsException here.
            cheapest = parking_rates.get(0);
            for (RatePreview rate : parking_rates) {
                // Strict comparison keeps the earliest of equally cheap rates.
                if (cheapest.getTotal_price() > rate.getTotal_price()) {
                    cheapest = rate;
                }
            }
        } else {
            for (RatePreview rate : parking_rates) {
                // With a mode, the first matching rate seeds the search; if no rate has that mode,
                // null is returned.
                if (cheapest == null && rate.getRate_mode().equals(rate_term_string)) {
                    cheapest = rate;
                } else if (cheapest != null && cheapest.getTotal_price() > rate.getTotal_price() && rate.getRate_mode().equals(rate_term_string)) {
                    cheapest = rate;
                }
            }
        }
        return cheapest;
    }

    public ArrayList<RatePreview> getParking_rates() {
        return parking_rates;
    }

    /**
     * One entry per rate in list order, so a mode used by several rates appears several times.
     */
    public ArrayList<String> getRates() {
        ArrayList<String> result = new ArrayList<>();
        for (RatePreview rate : parking_rates) {
            result.add(rate.getRate_mode());
        }
        return result;
    }

    public double getLowerPriceForMode(String mode) {
        double min_price = Double.MAX_VALUE;
        for (RatePreview rate : parking_rates) {
            if (rate.getRate_mode().equals(mode) && rate.getTotal_price() < min_price) {
                min_price = rate.getTotal_price();
            }
        }
        // Double.MAX_VALUE comes back when no rate has this mode, unlike getTotal_price, which
        // reports -1.
        return min_price;
    }

    public double getTotal_price(String rate_mode) {
        double min_price = Double.MAX_VALUE;
        for (RatePreview rate : parking_rates) {
            if (rate.getRate_mode().equals(rate_mode) && min_price > rate.getTotal_price()) {
                min_price = rate.getTotal_price();
            }
        }
        // -1 marks that no rate has this mode, since a real total would replace the start value.
        if (min_price == Double.MAX_VALUE) {
            min_price = -1;
        }
        return min_price;
    }

    /**
     * Same code-to-mode mapping as getRatePricing, but any code outside 1 to 6 maps to per_hour.
     */
    private String getRateMode(int closest) {
        switch (closest) {
            case 1:
                return "per_hour";
            case 2:
                return "per_day";
            case 3:
                return "per_week";
            case 4:
                return "per_month";
            case 5:
                return "per_night";
            case 6:
                return "per_24";
        }
        return "per_hour";
    }
}
