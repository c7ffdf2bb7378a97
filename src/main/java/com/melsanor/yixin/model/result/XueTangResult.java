/*
 * Holds one day's readings: a date string, the list of values and a count, all package-private
 * with getters and setters.
 */
package com.melsanor.yixin.model.result;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("ParcelCreator")
public class XueTangResult implements Parcelable {

	String rtime;// string 日期，如2015-10-31
	/**
	 * Elements are boxed Doubles, so a null element throws NullPointerException when unboxed to
	 * double.
	 */
	List<Double> bgvalues;// array 血糖值，单位为mmol/L
	/**
	 * Stored separately and never derived from bgvalues.size(), so the two can differ.
	 */
	int total;// int 当天总记录数

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public List<Double> getBgvalues() {
		return bgvalues;
	}

	public void setBgvalues(List<Double> bgvalues) {
		this.bgvalues = bgvalues;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
