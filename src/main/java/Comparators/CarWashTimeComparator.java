/*
 * Orders car wash previews by closest_record, smallest value first; Long.compare avoids overflow
 * from subtracting the two values.
 */
package Comparators;

import Data.CarWashPreview;

import java.util.Comparator;

public class CarWashTimeComparator implements Comparator<CarWashPreview> {
    @Override
    public int compare(CarWashPreview lhs, CarWashPreview rhs) {
        return Long.compare(lhs.getClosest_record(), rhs.getClosest_record());
    }
}
