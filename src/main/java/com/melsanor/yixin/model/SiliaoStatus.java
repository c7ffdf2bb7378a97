/*
 * Plain holder, neither Parcelable nor Serializable, of a jid, a target toJid and an int status
 * that defaults to 0.
 */
package com.melsanor.yixin.model;

public class SiliaoStatus {
	String jid;
	String toJid;
	int status;
	
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getToJid() {
		return toJid;
	}
	public void setToJid(String toJid) {
		this.toJid = toJid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
