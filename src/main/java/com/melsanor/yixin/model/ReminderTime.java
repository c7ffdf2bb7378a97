/*
 * Holds one reminder_time string, readable only through its getter.
 */
package com.melsanor.yixin.model;

public class ReminderTime {
	String reminder_time;

	public String getReminder_time() {
		return reminder_time;
	}
}
