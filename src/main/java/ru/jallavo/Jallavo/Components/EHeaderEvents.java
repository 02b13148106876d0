/*
 * Header actions that a header click listener can report: back, bookmark, map and appointment.
 */
package ru.jallavo.Jallavo.Components;

public enum EHeaderEvents {
	BACK,
	BOOKMARK,
	MAP,
	APPOINTMENT
}
