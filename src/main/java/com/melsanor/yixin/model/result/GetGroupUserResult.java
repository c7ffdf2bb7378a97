/*
 * Holds a uid, name, head, sex and title. Here sex is a String, unlike the int sex in
 * UserextResult, and only title has a setter.
 */
package com.melsanor.yixin.model.result;

public class GetGroupUserResult {
	int uid;
	String name;
	String head;
	String sex;
	String title;

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}

	public String getSex() {
		return sex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
