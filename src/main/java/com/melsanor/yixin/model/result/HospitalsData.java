/*
 * Pairs a RetStatus with a Hospitals object, whose String array is reached as
 * getData().getHospitals(); either step returns null if it was never set.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class HospitalsData implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	RetStatus ret_status;
	Hospitals data;

	public RetStatus getRet_status() {
		return ret_status;
	}

	public void setRet_status(RetStatus ret_status) {
		this.ret_status = ret_status;
	}

	public Hospitals getData() {
		return data;
	}

	public void setData(Hospitals data) {
		this.data = data;
	}

}
