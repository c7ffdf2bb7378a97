/*
 * Holds a uid, a message id and a content string, each with a getter and a setter, and nothing
 * else.
 */
package com.melsanor.yixin.model;

public class Myfriend2 {
	int uid;
	String msgId;
	String content;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
