/*
 * Wraps only a DelBankCardCode held in ret_status, with a getter, a setter and a toString of the
 * form DelBankCard [ret_status=...] that prints null when unset.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class DelBankCard implements Parcelable{
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	private DelBankCardCode ret_status;

	public DelBankCardCode getRet_status() {
		return ret_status;
	}

	public void setRet_status(DelBankCardCode ret_status) {
		this.ret_status = ret_status;
	}

	@Override
	public String toString() {
		return "DelBankCard [ret_status=" + ret_status + "]";
	}


	
}
