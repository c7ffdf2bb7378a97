/*
 * Pairs a RetStatus with a list of WithdrawalSubsidiaryData entries, both private and null until
 * set, in the same shape as TangniaobingTypeResult.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WithdrawalSubsidiaryResult implements Parcelable {

	private RetStatus ret_status;
	private List<WithdrawalSubsidiaryData> data;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public RetStatus getRet_status() {
		return ret_status;
	}

	public void setRet_status(RetStatus ret_status) {
		this.ret_status = ret_status;
	}

	public List<WithdrawalSubsidiaryData> getData() {
		return data;
	}

	public void setData(List<WithdrawalSubsidiaryData> data) {
		this.data = data;
	}

}
