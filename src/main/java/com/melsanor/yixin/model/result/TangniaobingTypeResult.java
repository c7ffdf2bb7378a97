/*
 * Pairs a RetStatus with a list of TangniaobingData entries; ret_status is package-private while
 * data is private, so same-package code can reach ret_status directly.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TangniaobingTypeResult implements Parcelable {

	RetStatus ret_status;
	/**
	 * Stays null until setData is called, so callers should check before iterating.
	 */
	private List<TangniaobingData> data;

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

	public List<TangniaobingData> getData() {
		return data;
	}

	public void setData(List<TangniaobingData> data) {
		this.data = data;
	}

}
