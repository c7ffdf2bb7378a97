/*
 * Holds two lists of Integer codes, dmtype and syndrome, behind getters and setters. Each setter
 * keeps the list reference it is given, so the caller and this object share one list, and setting
 * null leaves the getter returning null.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("ParcelCreator")
public class preference implements Parcelable{
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	List<Integer> dmtype;
	List<Integer> syndrome;
	public List<Integer> getDmtype() {
		return dmtype;
	}
	public void setDmtype(List<Integer> dmtype) {
		this.dmtype = dmtype;
	}
	public List<Integer> getSyndrome() {
		return syndrome;
	}
	public void setSyndrome(List<Integer> syndrome) {
		this.syndrome = syndrome;
	}
	
}
