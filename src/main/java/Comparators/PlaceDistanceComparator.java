/*
 * Orders place previews by distance, nearest first, using Double.compare.
 */
package Comparators;

import Data.PlacePreview;

import java.util.Comparator;

public class PlaceDistanceComparator implements Comparator<PlacePreview> {
    @Override
    public int compare(PlacePreview lhs, PlacePreview rhs) {
        return Double.compare(lhs.getDistance(), rhs.getDistance());
    }
}
