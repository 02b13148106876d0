/*
 * Callback that passes a checked time as a plain int.
 */
package ru.jallavo.Jallavo.Components;

public interface OnTimeCheckedListener {
	void handle(int time);
}
