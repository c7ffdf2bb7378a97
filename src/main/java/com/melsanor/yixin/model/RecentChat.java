/*
 * Holds one row of a recent-chat list: the jid and fromjid pair, display name, last message, time
 * and picture URL, plus int codes for type, read state and role and a boolean patient flag. Every
 * field is freely read and set.
 */
package com.melsanor.yixin.model;

public class RecentChat {
	String jid;
	String fromjid;
	String name;
	String lastMsg;
	String time;
	String headPicUrlStr;
	int type;
	/**
	 * isRead is an int rather than a boolean, so unset it reads 0.
	 */
	int isRead;
	int role;
	/**
	 * patient is stored apart from role, and neither setter touches the other field.
	 */
	boolean patient;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getFromjid() {
		return fromjid;
	}

	public void setFromjid(String fromjid) {
		this.fromjid = fromjid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHeadPicUrlStr() {
		return headPicUrlStr;
	}

	public void setHeadPicUrlStr(String headPicUrlStr) {
		this.headPicUrlStr = headPicUrlStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public boolean isPatient() {
		return patient;
	}

	public void setPatient(boolean patient) {
		this.patient = patient;
	}
}
