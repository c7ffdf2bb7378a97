/*
 * Groups three nested parts, base, dm and ext, typed UserBaseResult, UserDmRes and UserExtResu,
 * into one object. toString joins their own toString outputs, so its result depends on those
 * types, and a part that is unset prints as null.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class DataUserResult implements Parcelable {
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	private UserBaseResult base;
	private UserDmRes dm;
	private UserExtResu ext;
	
	public UserBaseResult getBase() {
		return base;
	}
	public void setBase(UserBaseResult base) {
		this.base = base;
	}
	public UserDmRes getDm() {
		return dm;
	}
	public void setDm(UserDmRes dm) {
		this.dm = dm;
	}
	public UserExtResu getExt() {
		return ext;
	}
	public void setExt(UserExtResu ext) {
		this.ext = ext;
	}
	@Override
	public String toString() {
		return "DataUserResult [base=" + base + ", dm=" + dm + ", ext=" + ext
				+ "]";
	}

}
