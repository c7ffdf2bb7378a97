/*
 * Carries two counts, new_num and all, as private ints with getters and setters; both read 0 until
 * a setter assigns them.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class Patients implements Parcelable {
	private int new_num;
	private int all;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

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
