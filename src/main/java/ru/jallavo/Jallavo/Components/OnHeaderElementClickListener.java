/*
 * Callback that receives which header action was clicked, as an EHeaderEvents value.
 */
package ru.jallavo.Jallavo.Components;

public interface OnHeaderElementClickListener {
	void handle(EHeaderEvents event);
}
