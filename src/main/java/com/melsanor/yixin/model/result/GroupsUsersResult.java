/*
 * Holds two independent lists, groups of SickGroupsResult and users of UsersResults, with nothing
 * tying their sizes or indexes together. toString prints both through their own toString, e.g.
 * GroupsUsersResult [groups=[], users=null].
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupsUsersResult implements Parcelable{
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	private List<SickGroupsResult> groups;
	private List<UsersResults> users;
	public List<SickGroupsResult> getGroups() {
		return groups;
	}
	public void setGroups(List<SickGroupsResult> groups) {
		this.groups = groups;
	}
	public List<UsersResults> getUsers() {
		return users;
	}
	public void setUsers(List<UsersResults> users) {
		this.users = users;
	}
	@Override
	public String toString() {
		return "GroupsUsersResult [groups=" + groups + ", users=" + users + "]";
	}
	
}
