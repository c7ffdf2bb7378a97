/*
 * Holds one entry of an Mm's reminderPeriod list, made of three ints that default to 0: its own
 * rid, medication_mng and reminder_period. toString prints all three; for example, values 1, 2 and
 * 3 give ReminderPeriod [rid=1, medication_mng=2, reminder_period=3], which is how Mm.toString
 * shows each list element.
 */
package com.melsanor.yixin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReminderPeriod implements Parcelable {
	private int rid;
	private int medication_mng;
	private int reminder_period;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getMedication_mng() {
		return medication_mng;
	}

	public void setMedication_mng(int medication_mng) {
		this.medication_mng = medication_mng;
	}
	

	public int getReminder_period() {
		return reminder_period;
	}

	public void setReminder_period(int reminder_period) {
		this.reminder_period = reminder_period;
	}

	@Override
	public String toString() {
		return "ReminderPeriod [rid=" + rid + ", medication_mng=" + medication_mng + ", reminder_period=" + reminder_period + "]";
	}

	
}
