/*
 * Read-only record of one fuel price: id, label, type, standard, an update time held as a long,
 * discounted and total prices and availability. PriceList is a public static list with no loading
 * or saving here, so it stays null until other code assigns it.
 */
package Data;

import java.util.ArrayList;

public class FuelPrice {
    private int id;
    private String label;
    private String type;
    private String standard;
    private long updated_on;
    private double price_discount;
    private double price_total;
    private boolean available;

    public static ArrayList<FuelPrice> PriceList;

    public boolean isAvailable() {
        return available;
    }

    public double getPrice_total() {
        return price_total;
    }

    public double getPrice_discount() {
        return price_discount;
    }

    public long getUpdated_on() {
        return updated_on;
    }

    public String getStandard() {
        return standard;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
