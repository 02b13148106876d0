/*
 * Mutable fuel record holding a string id and name plus two optional lists, standards and seasons.
 * Each list is read and replaced whole through plain getters and setters.
 */
package Data;

import java.util.ArrayList;

/**
 * Вид топлива; standards и seasons равны null, если у топлива их нет.
 */
public class Fuel {
    private String id;
    private String name;
    private ArrayList<FuelStandard> standards;
    private ArrayList<FuelSeason> seasons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so edits through it change this Fuel; callers must check for
     * null first.
     */
    public ArrayList<FuelStandard> getStandards() {
        return standards;
    }

    public void setStandards(ArrayList<FuelStandard> standards) {
        this.standards = standards;
    }

    public ArrayList<FuelSeason> getSeasons() {
        return seasons;
    }

    public void setSeasons(ArrayList<FuelSeason> seasons) {
        this.seasons = seasons;
    }
}
