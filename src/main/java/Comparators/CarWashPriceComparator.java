/*
 * Orders car wash previews by total price, lowest first, using Double.compare on the two values.
 */
package Comparators;

import Data.CarWashPreview;

import java.util.Comparator;

public class CarWashPriceComparator implements Comparator<CarWashPreview> {
    @Override
    public int compare(CarWashPreview lhs, CarWashPreview rhs) {
        return Double.compare(lhs.getTotal_price(), rhs.getTotal_price());
    }
}
