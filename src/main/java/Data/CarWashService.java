/*
 * Read-only holder for one car-wash service: two ids, a name, a description, two price figures, a
 * duration in minutes and a dirt factor. No constructor or setter here assigns the fields, so each
 * getter returns the Java default until something outside this class fills them.
 */
package Data;

public class CarWashService {
    private int id;
    private int dictionary_id;
    private String name;
    private String description;
    private double price;
    private double total_price;
    private int minutes;
    private double dirty_factor;

    public int getId() {
        return id;
    }

    public int getDictionary_id() {
        return dictionary_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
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

    public double getDirty_factor() {
        return dirty_factor;
    }
}
