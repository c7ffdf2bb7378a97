package com.melsanor.yixin.model;

import java.io.Serializable;

/**
 * A sent mass message, an xUtils DbUtils table (one column per field; id is the key).
 * toJid, name and nickName hold the recipients comma-joined; type is "3" text or "4" picture.
 */
public class SendMessageEntity implements Serializable {
	String id;
	String rName;
	String fromJid;
	String content;
	String type;
	String time;
	String name;
	String nickName;
	String toJid;
	String count;

	public void setId(String id) {
		this.id = id;
	}

	public void setrName(String rName) {
		this.rName = rName;
	}

	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToJid() {
		return toJid;
	}

	public void setToJid(String toJid) {
		this.toJid = toJid;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
