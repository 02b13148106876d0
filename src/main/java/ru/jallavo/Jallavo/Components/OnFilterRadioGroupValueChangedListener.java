/*
 * Callback that receives the id a filter radio group has switched to.
 */
package ru.jallavo.Jallavo.Components;

public interface OnFilterRadioGroupValueChangedListener {
	void valueChanged(String id);
}
