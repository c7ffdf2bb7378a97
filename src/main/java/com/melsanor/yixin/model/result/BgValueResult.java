/*
 * Holds one reading made of an int bgtiming, a float bgvalue and an rtime string, each with a
 * plain getter and setter.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class BgValueResult implements Parcelable{
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {}
	int bgtiming;
	/**
	 * Being a float, a decimal value is kept as the nearest float, e.g. 0.1 is not stored exactly.
	 */
	float bgvalue;
	String rtime;
	public int getBgtiming() {
		return bgtiming;
	}
	public void setBgtiming(int bgtiming) {
		this.bgtiming = bgtiming;
	}
	public float getBgvalue() {
		return bgvalue;
	}
	public void setBgvalue(float bgvalue) {
		this.bgvalue = bgvalue;
	}
	public String getRtime() {
		return rtime;
	}
	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

}
