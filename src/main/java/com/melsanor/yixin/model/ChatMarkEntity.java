package com.melsanor.yixin.model;

/**
 * A recipient of a mass message, parsed by fastjson from the MyTangyou list; equal when the fid is.
 */
public class ChatMarkEntity {
	String fid;
	String name;
	String nickname;
	String head;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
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

	public void setHead(String head) {
		this.head = head;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ChatMarkEntity && String.valueOf(fid).equals(String.valueOf(((ChatMarkEntity) o).fid));
	}

	@Override
	public int hashCode() {
		return String.valueOf(fid).hashCode();
	}
}
