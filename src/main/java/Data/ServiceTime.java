/*
 * Holds one integer duration for each vehicle type string that Service recognises, and each starts
 * at -1, which Service reads as the service not being offered for that type. The class has only
 * getters, so Service.isServiceProviding and Service.time read the values without being able to
 * change them.
 */
package Data;

public class ServiceTime
{
    /**
     * Every field starts at -1, and any negative value marks its type as not offered. Service.time
     * returns that value unchanged for clean vehicles, so code that adds or shows times must check
     * for negatives first.
     */
    private int bicycle = -1;
    private int big_cruiser = -1;
    private int buggy = -1;
    private int class_c = -1;
    private int class_d = -1;
    private int class_e = -1;
    private int class_s = -1;
    private int crossover = -1;
    private int cruiser = -1;
    private int cruiser_native = -1;
    private int compact_crossover = -1;
    private int compact_van = -1;
    private int limo = -1;
    private int minivan = -1;
    private int motorcycle = -1;
    private int scooter = -1;
    private int small_cruiser_native = -1;
    private int small_imported = -1;
    private int small_native = -1;
    private int snow_bike = -1;
    private int van = -1;
    private int very_small_imported = -1;
    private int very_small_native = -1;
    private int quad_bike = -1;
    private int universal = -1;
    private int universal_native = -1;
    private int water_bike = -1;

    /**
     * The 27 getters map one-to-one to the 27 type strings in Service's two lookup chains; a new
     * type needs a field, a getter and a branch in both chains.
     */
    public int getBicycle()
    {
        return bicycle;
    }

    public int getBig_cruiser()
    {
        return big_cruiser;
    }

    public int getBuggy()
    {
        return buggy;
    }

    public int getClass_c()
    {
        return class_c;
    }

    public int getClass_d()
    {
        return class_d;
    }

    public int getClass_e()
    {
        return class_e;
    }

    public int getClass_s()
    {
        return class_s;
    }

    public int getCrossover()
    {
        return crossover;
    }

    public int getCruiser()
    {
        return cruiser;
    }

    public int getCruiser_native()
    {
        return cruiser_native;
    }

    public int getCompact_crossover()
    {
        return compact_crossover;
    }

    public int getCompact_van()
    {
        return compact_van;
    }

    public int getLimo()
    {
        return limo;
    }

    public int getMinivan()
    {
        return minivan;
    }

    public int getMotorcycle()
    {
        return motorcycle;
    }

    public int getScooter()
    {
        return scooter;
    }

    public int getSmall_cruiser_native()
    {
        return small_cruiser_native;
    }

    public int getSmall_imported()
    {
        return small_imported;
    }

    public int getSmall_native()
    {
        return small_native;
    }

    public int getSnow_bike()
    {
        return snow_bike;
    }

    public int getVan()
    {
        return van;
    }

    public int getVery_small_imported()
    {
        return very_small_imported;
    }

    public int getVery_small_native()
    {
        return very_small_native;
    }

    public int getQuad_bike()
    {
        return quad_bike;
    }

    public int getUniversal()
    {
        return universal;
    }

    public int getUniversal_native()
    {
        return universal_native;
    }

    public int getWater_bike()
    {
        return water_bike;
    }
}
