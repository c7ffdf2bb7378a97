/*
 * Holds three private int values, uid, dmtype and role, for one entry; TangniaobingTypeResult
 * keeps a list of these, and all three read 0 until set.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 糖尿病类型
 * 
 */
public class TangniaobingData implements Parcelable {
	private int uid;
	private int dmtype;
	private int role;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getDmtype() {
		return dmtype;
	}

	public void setDmtype(int dmtype) {
		this.dmtype = dmtype;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
