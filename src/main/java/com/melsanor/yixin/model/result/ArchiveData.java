/*
 * Holds two int counts, new_num and all, behind getters and setters; both start at 0 until set,
 * and DoctorRecordResult keeps one instance as its archive_data.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ArchiveData implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	private int new_num;
	private int all;
	public int getNew_num() {
		return new_num;
	}
	public void setNew_num(int new_num) {
		this.new_num = new_num;
	}
	public int getAll() {
		return all;
	}
	public void setAll(int all) {
		this.all = all;
	}
	
}
