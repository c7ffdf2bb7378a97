/*
 * Holds a uid, name, nickname, head, mobile, email, int role, druid and type, and a completeInfo
 * flag. DoctorUserResult and UserBaseResult extend it, and BingliRecordDoctorResult and
 * ShareResult nest it.
 */
package com.melsanor.yixin.model.result;

public class UserResult {
	int uid;
	String name;
	String nickname;
	String head;
	String mobile;
	String email;
	int role;
	int druid;
	int type;
	/**
	 * completeInfo has a setter but no getter, so code outside the package cannot read it back.
	 */
	boolean completeInfo;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead() {
		return head;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public int getRole() {
		return role;
	}

	public int getDruid() {
		return druid;
	}

	public int getType() {
		return type;
	}

	public void setCompleteInfo(boolean completeInfo) {
		this.completeInfo = completeInfo;
	}
}
