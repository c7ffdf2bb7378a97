/*
 * Pairs a RetstatusResult with a BankCardResult payload behind plain accessors. toString
 * concatenates both, so its output contains whatever each nested type's own toString prints, or
 * null for a part that is unset.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCardDetailResult implements Parcelable{
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	private RetstatusResult ret_status;
	private BankCardResult data;
	public RetstatusResult getRet_status() {
		return ret_status;
	}
	public void setRet_status(RetstatusResult ret_status) {
		this.ret_status = ret_status;
	}
	public BankCardResult getData() {
		return data;
	}
	public void setData(BankCardResult data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "BankCardDetailResult [ret_status=" + ret_status + ", data="
				+ data + "]";
	}
	
}
