/*
 * Callback through which the city list hands over the City that was tapped.
 */
package ru.jallavo.Jallavo.Components;

import Data.City;

public interface OnCitySelectedListener {
	void onSelect(City city);
}
