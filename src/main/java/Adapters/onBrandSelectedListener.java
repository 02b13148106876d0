/*
 * Single-method callback that hands a chosen Brand to its implementer.
 */
package Adapters;

import Data.Brand;

public interface onBrandSelectedListener {
    void handle(Brand brand);
}
