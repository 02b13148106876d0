/*
 * Checkbox option id with new state, plus filterResults, called after FilterCheckGroup restores
 * boxes.
 */
package ru.jallavo.Jallavo.Components;

public interface OnFilterCheckBoxCheckedListener {
	
	void onCheckedChanged(String id, boolean isChecked);
	
	void filterResults();
}
