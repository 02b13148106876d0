/*
 * Callback that receives an int day number when a day is checked.
 */
package ru.jallavo.Jallavo.Components;

public interface OnDayCheckedListener {
	void onDayChecked(int day);
}
