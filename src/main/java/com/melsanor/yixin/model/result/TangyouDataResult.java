/*
 * Wraps one MyTangyouResult, given either to the one-argument constructor or later through
 * setData; the no-argument constructor leaves it null.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class TangyouDataResult implements Parcelable {
	private MyTangyouResult data;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public TangyouDataResult() {
		super();
	}

	public MyTangyouResult getData() {
		return data;
	}

	public void setData(MyTangyouResult data) {
		this.data = data;
	}

	public TangyouDataResult(MyTangyouResult data) {
		super();
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints the nested MyTangyouResult's own toString, so the whole nested tree appears on
		// one line.
		return "TangyouDataResult [data=" + data + "]";
	}
}
