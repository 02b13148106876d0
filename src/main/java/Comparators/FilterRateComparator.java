/*
 * Sorts rate keys in a fixed order: all, per_hour, per_day, per_night, per_24, per_week,
 * per_month. Any other key has weight 0 and ties with all. Subtracting weights cannot overflow
 * because they lie in 0 to 6; for example per_week against per_hour gives 5 - 1 = 4.
 */
package Comparators;

import java.util.Comparator;

public class FilterRateComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return getWeight(lhs) - getWeight(rhs);
    }

    private int getWeight(String rate) {
        int weight = 0;

        if (rate.equals("all")) {
            weight = 0;
        } else if (rate.equals("per_hour")) {
            weight = 1;
        } else if (rate.equals("per_day")) {
            weight = 2;
        } else if (rate.equals("per_night")) {
            weight = 3;
        } else if (rate.equals("per_24")) {
            weight = 4;
        } else if (rate.equals("per_week")) {
            weight = 5;
        } else if (rate.equals("per_month")) {
            weight = 6;
        }

        return weight;
    }
}
