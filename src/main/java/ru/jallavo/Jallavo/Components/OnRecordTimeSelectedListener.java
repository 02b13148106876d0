/*
 * Callback that passes a record time as a mutable Joda MutableDateTime.
 */
package ru.jallavo.Jallavo.Components;

import org.joda.time.MutableDateTime;

public interface OnRecordTimeSelectedListener {
	void handle(MutableDateTime record);
}
