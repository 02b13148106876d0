/*
 * Callback through which a filter radio button reports a tap with its id.
 */
package ru.jallavo.Jallavo.Components;

public interface OnFilterRadioButtonCheckedListener {
	void onCheckedChanged(String id, boolean isChecked);
}
