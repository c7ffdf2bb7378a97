/*
 * Holds two settings, an int upper limit and an auto-accept flag, as a plain Parcelable bean. Each
 * getter returns what its setter last stored, and an instance never set reads 0 and false.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class ChargeReceptionPreference implements Parcelable{
    int upper_limit;
    boolean auto_accept;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }

	public boolean isAuto_accept() {
		return auto_accept;
	}

	public void setAuto_accept(boolean auto_accept) {
		this.auto_accept = auto_accept;
	}

	public int getUpper_limit() {
		return upper_limit;
	}

	public void setUpper_limit(int upper_limit) {
		this.upper_limit = upper_limit;
	}

}
