/*
 * Holds a contact's two ids, name, nickname and age, all freely read and set.
 */
package com.melsanor.yixin.model;

public class MyContacts {
	/**
	 * uid and myuid are boxed, so when unset they are null, not 0. Unboxing such a value into an
	 * int throws NullPointerException. age is a primitive and reads 0 instead.
	 */
	Integer uid;
	Integer myuid;
	String name;
	String nickname;
	int age;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getMyuid() {
		return myuid;
	}

	public void setMyuid(Integer myuid) {
		this.myuid = myuid;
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

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
