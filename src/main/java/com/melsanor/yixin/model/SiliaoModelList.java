/*
 * Wraps a List of SiliaoModel under the field list. getList returns the same list that setList
 * stored, or null before any call.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("ParcelCreator")
public class SiliaoModelList implements Parcelable {
	List<SiliaoModel> list;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
	}

	public List<SiliaoModel> getList() {
		return list;
	}

	public void setList(List<SiliaoModel> list) {
		this.list = list;
	}

}
