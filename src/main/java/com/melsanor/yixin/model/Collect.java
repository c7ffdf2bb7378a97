/*
 * Holds a uid, an sid and a content string, each with a getter and a setter. It has no behaviour
 * of its own.
 */
package com.melsanor.yixin.model;

public class Collect {
	int uid;
	int sid;
	String content;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
