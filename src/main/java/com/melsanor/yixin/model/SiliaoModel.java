/*
 * Holds one entry pairing a doctor id with a patient id, plus the last message text, its time as a
 * String, a user type code, a head string, the patient's name and an is_expried flag.
 * SiliaoModelList collects these. The ids and user_type are ints that default to 0, so a 0 cannot
 * be told apart from a value never set.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class SiliaoModel implements Parcelable {
	int doctor_id;
	String lasttime;
	String message;
	int patient_id;
	int user_type;
	String head;
	String patient_name;
	/**
	 * Spelled is_expried, and the accessor names isIs_expried and setIs_expried follow it, so
	 * renaming the field changes them too.
	 */
	boolean is_expried;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getPatient_id() {
		return patient_id;
	}

	public void setPatient_id(int patient_id) {
		this.patient_id = patient_id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public boolean isIs_expried() {
		return is_expried;
	}

	public void setIs_expried(boolean is_expried) {
		this.is_expried = is_expried;
	}

}
