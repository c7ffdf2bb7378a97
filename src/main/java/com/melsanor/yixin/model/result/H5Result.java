/*
 * Pairs an ErrorResult, kept under the name ret_status, with an H5Data payload; BankInfoResult and
 * HospitalsData use RetStatus for that field, so status handling must go through this type's own
 * getter.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class H5Result implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	ErrorResult ret_status;
	H5Data data;

	public ErrorResult getRet_status() {
		return ret_status;
	}

	public void setRet_status(ErrorResult ret_status) {
		this.ret_status = ret_status;
	}

	public H5Data getData() {
		return data;
	}

	public void setData(H5Data data) {
		this.data = data;
	}
	
}
