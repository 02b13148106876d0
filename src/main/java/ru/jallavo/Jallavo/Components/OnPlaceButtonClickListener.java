/*
 * Callback that takes no arguments, so handlers get no data about the click.
 */
package ru.jallavo.Jallavo.Components;

public interface OnPlaceButtonClickListener {
	void handle();
}
