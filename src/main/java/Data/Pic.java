package Data;

/**
 * Defaults apply when Gson leaves a field unset, so a missing URL reads as an empty string, not
 * null.
 */
public class Pic {
    private int id = 0;
    private String big = "";
    private String thumb = "";

    public int getId() {
        return id;
    }

    public String getBig() {
        return big;
    }

    public String getThumb() {
        return thumb;
    }
}
