/*
 * Read-only holder of a discount, two prices and a minute count; with only getters, the values
 * must be set from outside this class.
 */
package Data;

public class Category {
    private int discount;
    private double price;
    private double total_price;
    private int minutes;

    public int getDiscount() {
        return discount;
    }

    public double getPrice() {
        return price;
    }

    public double getTotal_price() {
        return total_price;
    }

    public int getMinutes() {
        return minutes;
    }
}
