/*
 * Callback that passes a list row's id; for city rows it is the name.
 */
package ru.jallavo.Jallavo.Components;

public interface OnListItemClickListener {
	void onClick(String id);
}
