/*
 * Pairs a RetStatus with a BankData payload behind plain accessors; it defines no toString, so
 * logging an instance shows only the default class name and hash.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class BankInfoResult implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	RetStatus ret_status;
	BankData data;

	public RetStatus getRet_status() {
		return ret_status;
	}

	public void setRet_status(RetStatus ret_status) {
		this.ret_status = ret_status;
	}

	public BankData getData() {
		return data;
	}

	public void setData(BankData data) {
		this.data = data;
	}

	
}
