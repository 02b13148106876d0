/*
 * Orders place previews by rating, highest first, because the arguments are passed to
 * Double.compare in swapped order.
 */
package Comparators;

import Data.PlacePreview;

import java.util.Comparator;

public class PlaceRatingComparator implements Comparator<PlacePreview> {
    @Override
    public int compare(PlacePreview lhs, PlacePreview rhs) {
        return Double.compare(rhs.getRating(), lhs.getRating());
    }
}
