/*
 * Contract for adapters of place previews that can be sorted and filtered.
 */
package Adapters;

import Data.PlacePreview;

import java.util.ArrayList;

public interface FilterableAdapter<T extends PlacePreview> {
    void sort(int type);
    void setFiltered(ArrayList<T> previews);
    int getCurrentSorting();
}
