/*
 * Holds a title, name, jid, picture URL, age, sex and an isReceived flag. Every field has both a
 * getter and a setter, and the class has no other behaviour.
 */
package com.melsanor.yixin.model;

public class MyFriend {
	String title;
	String name;
	String jid;
	String headpicUrlstr;
	int age;
	int sex;
	/**
	 * isReceived is an int rather than a boolean, so any value can be stored; unset, it reads 0.
	 */
	int isReceived;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public String getJid() {
		return jid;
	}

	public String getHeadpicUrlstr() {
		return headpicUrlstr;
	}

	public int getAge() {
		return age;
	}

	public int getSex() {
		return sex;
	}

	public int getIsReceived() {
		return isReceived;
	}

	public void setIsReceived(int isReceived) {
		this.isReceived = isReceived;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setHeadpicUrlstr(String headpicUrlstr) {
		this.headpicUrlstr = headpicUrlstr;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
