/*
 * Orders parking previews by the total price of each one's cheapest rate, lowest first;
 * getCheapestRate must return a non-null rate for both previews.
 */
package Comparators;

import Data.ParkingPreview;

import java.util.Comparator;

public class ParkingPriceComparator implements Comparator<ParkingPreview> {
    @Override
    public int compare(ParkingPreview lhs, ParkingPreview rhs) {
        double left = lhs.getCheapestRate().getTotal_price();
        double right = rhs.getCheapestRate().getTotal_price();

        return Double.compare(left, right);
    }
}
