/*
 * Orders cars by name ignoring letter case; both names must be non-null.
 */
package Comparators;

import Data.Car;

import java.util.Comparator;

public class CarComparator implements Comparator<Car> {
    @Override
    public int compare(Car lhs, Car rhs) {
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
