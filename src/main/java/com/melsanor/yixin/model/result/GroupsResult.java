/*
 * Pairs a RetStatus with a list of TYGroup entries. The list is kept by reference, so changes the
 * caller makes after setGroups show through getGroups; no toString is defined.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupsResult implements Parcelable{
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	private RetStatus ret_status;
	private List<TYGroup> groups;
	public RetStatus getRet_status() {
		return ret_status;
	}
	public void setRet_status(RetStatus ret_status) {
		this.ret_status = ret_status;
	}
	public List<TYGroup> getGroups() {
		return groups;
	}
	public void setGroups(List<TYGroup> groups) {
		this.groups = groups;
	}
	
}
