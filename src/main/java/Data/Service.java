/*
 * Describes one bookable service with its id, name, description, price and per-vehicle-type
 * durations. It answers two questions about a vehicle type string: whether the service is offered
 * for it and how long it takes. Both lookups walk the same chain of type names, and each name maps
 * to one getter on the held ServiceTime, so a new type must be added to both chains and to
 * ServiceTime together. The no-argument time() ties a service to the shared current User by
 * reading that user's vehicle type and dirty flag.
 */
package Data;

import java.util.ArrayList;

public class Service
{
    private int id = 0;
    private String name = "";
    private String description = "";
    /**
     * Stored duration read only by getTime(); time() and time(String, boolean) never read it and
     * compute a per-type value from min_time_for_car instead.
     */
    private int time;
    private double price;
    /**
     * Multiplier that time(String, boolean) applies for dirty vehicles; while it keeps its default
     * of 0, a dirty vehicle's time comes out as 0.
     */
    private double dirty_factor = 0;
    /**
     * Per-type durations; a fresh ServiceTime holds -1 for every type, so with it every type reads
     * as not offered.
     */
    private ServiceTime min_time_for_car = new ServiceTime();

    public int getId()
    {
        return id;
    }
    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getTime()
    {
        return time;
    }
    public void setTime(int time)
    {
        this.time = time;
    }

    public double getPrice()
    {
        return price;
    }
    public void setPrice(double price)
    {
        this.price = price;
    }

    public double getDirtyFactor()
    {
        return dirty_factor;
    }
    public void setDirty_factor(double dirty_factor)
    {
        this.dirty_factor = dirty_factor;
    }

    // A negative time for the vehicle type means the service is not offered for it
    public boolean isServiceProviding(String type)
    {
        // Starts true, so only two cases turn it false: a listed type with a negative time, or a
        // type not in the list. type must not be null, since every test calls type.equals on it.
        boolean provide = true;

        // Type strings must match exactly and case-sensitively, so "Bicycle" falls through to the
        // final else.
        if(type.equals("bicycle"))
        {
            if(min_time_for_car.getBicycle() < 0)
                provide = false;
        }
        else if(type.equals("big_cruiser"))
        {
            if(min_time_for_car.getBig_cruiser() < 0)
                provide = false;
        }
        else if(type.equals("buggy"))
        {
            if(min_time_for_car.getBuggy() < 0)
                provide = false;
        }
        else if(type.equals("class_c"))
        {
            if(min_time_for_car.getClass_c() < 0)
                provide = false;
        }
        else if(type.equals("class_d"))
        {
            if(min_time_for_car.getClass_d() < 0)
                provide = false;
        }
        else if(type.equals("class_e"))
        {
            if(min_time_for_car.getClass_e() < 0)
                provide = false;
        }
        else if(type.equals("class_s"))
        {
            if(min_time_for_car.getClass_s() < 0)
                provide = false;
        }
        else if(type.equals("crossover"))
        {
            if(min_time_for_car.getCrossover() < 0)
                provide = false;
        }
        else if(type.equals("cruiser"))
        {
            if(min_time_for_car.getCruiser() < 0)
                provide = false;
        }
        else if(type.equals("cruiser_native"))
        {
            if(min_time_for_car.getCruiser_native() < 0)
                provide = false;
        }

        else if(type.equals("compact_crossover"))
        {
            if(min_time_for_car.getCompact_crossover() < 0)
                provide = false;
        }

        else if(type.equals("compact_van"))
        {
            if(min_time_for_car.getCompact_van() < 0)
                provide = false;
        }

        else if(type.equals("limo"))
        {
            if(min_time_for_car.getLimo() < 0)
                provide = false;
        }
        else if(type.equals("minivan"))
        {
            if(min_time_for_car.getMinivan() < 0)
                provide = false;
        }
        else if(type.equals("motorcycle"))
        {
            if(min_time_for_car.getMotorcycle() < 0)
                provide = false;
        }

        else if(type.equals("scooter"))
        {
            if(min_time_for_car.getScooter() < 0)
                provide = false;
        }

        else if(type.equals("small_cruiser_native"))
        {
            if(min_time_for_car.getSmall_cruiser_native() < 0)
                provide = false;
        }
        else if(type.equals("small_imported"))
        {
            if(min_time_for_car.getSmall_imported() < 0)
                provide = false;
        }
        else if(type.equals("small_native"))
        {
            if(min_time_for_car.getSmall_native() < 0)
                provide = false;
        }
        else if(type.equals("snow_bike"))
        {
            if(min_time_for_car.getSnow_bike() < 0)
                provide = false;
        }
        else if(type.equals("van"))
        {
            if(min_time_for_car.getVan() < 0)
                provide = false;
        }
        else if(type.equals("very_small_imported"))
        {
            if(min_time_for_car.getVery_small_imported() < 0)
                provide = false;
        }

        else if(type.equals("very_small_native"))
        {
            if(min_time_for_car.getVery_small_native() < 0)
                provide = false;
        }

        else if(type.equals("quad_bike"))
        {
            if(min_time_for_car.getQuad_bike() < 0)
                provide = false;
        }

        else if(type.equals("universal"))
        {
            if(min_time_for_car.getUniversal() < 0)
                provide = false;
        }
        else if(type.equals("universal_native"))
        {
            if(min_time_for_car.getUniversal_native() < 0)
                provide = false;
        }
        else if(type.equals("water_bike"))
        {
            if(min_time_for_car.getWater_bike() < 0)
                provide = false;
        }
        else
        {
            // An unknown type string counts as not offered, unlike time(String, boolean), which
            // returns 0 for it.
            provide = false;
        }

        return provide;
    }
    /**
     * Returns only what setTotal stored; nothing in this class computes a total.
     */
    public double getTotal()
    {
        return total;
    }
    private double total;
    public void setTotal(double total)
    {
        this.total = total;
    }

    public int time()
    {
        // If the current user has no vehicle, getVehicle() returns null and the chained getType()
        // throws a NullPointerException.
        return time(User.getCurrentUser().getVehicle().getType(), User.getCurrentUser().isDirty());
    }

    // Service time for the vehicle type, scaled by the dirty factor for dirty vehicles
    public int time(String type, boolean dirty)
    {
        // Shadows the field time. It stays 0 for a type not in the list, so an unknown type yields
        // 0 rather than the -1 of a type that is not offered.
        int time = 0;
        if(type.equals("bicycle"))
        {
            time = min_time_for_car.getBicycle();
        }
        else if(type.equals("big_cruiser"))
        {
            time = min_time_for_car.getBig_cruiser();
        }
        else if(type.equals("buggy"))
        {
            time = min_time_for_car.getBuggy();
        }
        else if(type.equals("class_c"))
        {
            time = min_time_for_car.getClass_c();
        }
        else if(type.equals("class_d"))
        {
            time = min_time_for_car.getClass_d();
        }
        else if(type.equals("class_e"))
        {
            time = min_time_for_car.getClass_e();
        }
        else if(type.equals("class_s"))
        {
            time = min_time_for_car.getClass_s();
        }
        else if(type.equals("crossover"))
        {
            time = min_time_for_car.getCrossover();
        }
        else if(type.equals("cruiser"))
        {
            time = min_time_for_car.getCruiser();
        }
        else if(type.equals("cruiser_native"))
        {
            time = min_time_for_car.getCruiser_native();
        }

        else if(type.equals("compact_crossover"))
        {
            time = min_time_for_car.getCompact_crossover();
        }

        else if(type.equals("compact_van"))
        {
            time = min_time_for_car.getCompact_van();
        }

        else if(type.equals("limo"))
        {
            time = min_time_for_car.getLimo();
        }
        else if(type.equals("minivan"))
        {
            time = min_time_for_car.getMinivan();
        }
        else if(type.equals("motorcycle"))
        {
            time = min_time_for_car.getMotorcycle();
        }

        else if(type.equals("scooter"))
        {
            time = min_time_for_car.getScooter();
        }

        else if(type.equals("small_cruiser_native"))
        {
            time = min_time_for_car.getSmall_cruiser_native();
        }
        else if(type.equals("small_imported"))
        {
            time = min_time_for_car.getSmall_imported();
        }
        else if(type.equals("small_native"))
        {
            time = min_time_for_car.getSmall_native();
        }
        else if(type.equals("snow_bike"))
        {
            time = min_time_for_car.getSnow_bike();
        }
        else if(type.equals("van"))
        {
            time = min_time_for_car.getVan();
        }
        else if(type.equals("very_small_imported"))
        {
            time = min_time_for_car.getVery_small_imported();
        }

        else if(type.equals("very_small_native"))
        {
            time = min_time_for_car.getVery_small_native();
        }

        else if(type.equals("quad_bike"))
        {
            time = min_time_for_car.getQuad_bike();
        }

        else if(type.equals("universal"))
        {
            time = min_time_for_car.getUniversal();
        }
        else if(type.equals("universal_native"))
        {
            time = min_time_for_car.getUniversal_native();
        }
        else if(type.equals("water_bike"))
        {
            time = min_time_for_car.getWater_bike();
        }

        // Scaling happens after the lookup, so a type that is not offered is scaled too.
        if(dirty)
        {
            // The compound assignment multiplies in double and truncates back to int toward zero.
            // For example, 30 with factor 1.25 gives 37.5, stored as 37, and -1 with factor 1.5
            // gives -1.5, stored as -1, so the negative marker survives; with factor 0 it becomes
            // 0.
            time *= dirty_factor;
        }
        return time;
    }

    /**
     * Class-wide list reached through the class itself; it starts null and nothing in this class
     * assigns it.
     */
    public static ArrayList<Service> Services;
}
