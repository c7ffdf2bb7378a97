/*
 * Wraps a list of JzData under the field list. The getter returns the same list reference that was
 * set, or null if setList has not been called.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("ParcelCreator")
public class JzDataList implements Parcelable{
    List<JzData> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }

	public List<JzData> getList() {
		return list;
	}

	public void setList(List<JzData> list) {
		this.list = list;
	}

}
