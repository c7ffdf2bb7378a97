/*
 * Pairs a DoctorUserResult and a DoctorUserextResult in package-private fields with plain
 * accessors; it holds no status field, and both parts stay null until set.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class DoctorResult  implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	DoctorUserResult doctorUserResult;
	DoctorUserextResult doctorUserextResult;
	public DoctorUserResult getDoctorUserResult() {
		return doctorUserResult;
	}
	public void setDoctorUserResult(DoctorUserResult doctorUserResult) {
		this.doctorUserResult = doctorUserResult;
	}
	public DoctorUserextResult getDoctorUserextResult() {
		return doctorUserextResult;
	}
	public void setDoctorUserextResult(DoctorUserextResult doctorUserextResult) {
		this.doctorUserextResult = doctorUserextResult;
	}
	
}
