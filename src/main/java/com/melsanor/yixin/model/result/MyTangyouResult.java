/*
 * Groups one response's parts: a DataUserResult, a DataBgvaluesResult, a list of TypeNumResult
 * entries and a list of MedicineNameResult entries. Each is private with a getter and setter, and
 * each reads null until set.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyTangyouResult implements Parcelable {
	private DataUserResult user;
	private DataBgvaluesResult bgvalues;
	private List<TypeNumResult> medicine_records;
	private List<MedicineNameResult> mmns;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public DataUserResult getUser() {
		return user;
	}

	public void setUser(DataUserResult user) {
		this.user = user;
	}

	public DataBgvaluesResult getBgvalues() {
		return bgvalues;
	}

	public void setBgvalues(DataBgvaluesResult bgvalues) {
		this.bgvalues = bgvalues;
	}

	public List<TypeNumResult> getMedicine_records() {
		return medicine_records;
	}

	public void setMedicine_records(List<TypeNumResult> medicine_records) {
		this.medicine_records = medicine_records;
	}

	public List<MedicineNameResult> getMmns() {
		return mmns;
	}

	public void setMmns(List<MedicineNameResult> mmns) {
		this.mmns = mmns;
	}

	@Override
	public String toString() {
		// Builds the text by concatenation, so a null field prints as the word null and each
		// nested object or list contributes its own toString output.
		return "MyTangyouResult [user=" + user + ", bgvalues=" + bgvalues + ", medicine_records=" + medicine_records + ", mmns=" + mmns + "]";
	}
}
