/*
 * Holds a String array behind a getter and setter; the array itself is stored and returned, so
 * writes into it change this object.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class Hospitals implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
	
	String[] hospitals;

	public String[] getHospitals() {
		return hospitals;
	}

	public void setHospitals(String[] hospitals) {
		this.hospitals = hospitals;
	}
	
	
}
