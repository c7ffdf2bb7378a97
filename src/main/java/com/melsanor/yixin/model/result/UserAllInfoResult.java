/*
 * Bundles three parts of a user's profile: a UserResult, a UserdmResult and a UserextResult. Each
 * part is private with its own getter and setter and reads null until set, so a caller must check
 * each part separately.
 */
package com.melsanor.yixin.model.result;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 个人信息
 */

@SuppressLint("ParcelCreator")
public class UserAllInfoResult implements Parcelable {

	private UserResult user;
	/**
	 * UserdmResult, from this package, carries fields such as dmtype, diagdate, bmi and blood
	 * pressure.
	 */
	private UserdmResult userdm;
	private UserextResult userext;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public UserResult getUser() {
		return user;
	}

	public void setUser(UserResult user) {
		this.user = user;
	}

	public UserdmResult getUserdm() {
		return userdm;
	}

	public void setUserdm(UserdmResult userdm) {
		this.userdm = userdm;
	}

	public UserextResult getUserext() {
		return userext;
	}

	public void setUserext(UserextResult userext) {
		this.userext = userext;
	}

}
