/*
 * Read-only brand id, name and thumb; nothing here assigns them, so they stay default until filled
 * externally.
 */
package Data;

/**
 * Бренд АЗС из списка /api/gas/brand/list.
 */
public class Brand {
    private int id;
    private String name;
    private String thumb;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
