/*
 * Holds one comment record: an int id and ctype, the cdata and ctime strings, and a nested
 * UserResult. The fields are package-private and reached through plain accessors, with no toString
 * defined.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentsResult implements Parcelable{
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	int id;
	int ctype;
	String cdata;
	String ctime;
	/**
	 * The UserResult is kept by reference, so changes made to the object returned by getUser show
	 * up here too.
	 */
	UserResult user;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCtype() {
		return ctype;
	}
	public void setCtype(int ctype) {
		this.ctype = ctype;
	}
	public String getCdata() {
		return cdata;
	}
	public void setCdata(String cdata) {
		this.cdata = cdata;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public UserResult getUser() {
		return user;
	}
	public void setUser(UserResult user) {
		this.user = user;
	}

}
