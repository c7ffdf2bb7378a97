/*
 * Wraps a single list of GetGroupUserResult entries; toString relies on the list's own toString,
 * so it prints users=[] for an empty ArrayList and users=null when unset.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetGroupDetailResult implements Parcelable{
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	private List<GetGroupUserResult> users;

	public List<GetGroupUserResult> getUsers() {
		return users;
	}

	public void setUsers(List<GetGroupUserResult> users) {
		this.users = users;
	}

	@Override
	public String toString() {
		return "GetGroupDetailResult [users=" + users + "]";
	}
	
}
