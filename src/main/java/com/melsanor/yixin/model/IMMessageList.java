/*
 * Wraps a list of IMMessage under the field msg. The getter returns the very list that was set, or
 * null before any set, so callers check before iterating.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("ParcelCreator")
public class IMMessageList implements Parcelable{
    List<IMMessage> msg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }

	public List<IMMessage> getMsg() {
		return msg;
	}

	public void setMsg(List<IMMessage> msg) {
		this.msg = msg;
	}

}
