/*
 * Holds an id; title, category and description texts; a jid and toJid pair; time, name and head
 * strings; and two booleans, sendBlood and sendCasecard. Every field has a getter and a setter.
 */
package com.melsanor.yixin.model;

public class NquiryTheme {
	int id;
	String title;
	String category;
	String description;
	String jid;
	String toJid;
	String time;
	String name;
	String head;
	boolean sendBlood;
	boolean sendCasecard;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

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

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public boolean isSendBlood() {
		return sendBlood;
	}

	public void setSendBlood(boolean sendBlood) {
		this.sendBlood = sendBlood;
	}

	public boolean isSendCasecard() {
		return sendCasecard;
	}

	public void setSendCasecard(boolean sendCasecard) {
		this.sendCasecard = sendCasecard;
	}

	/**
	 * Leaves every field at its default: null strings, id 0 and both flags false.
	 */
	public NquiryTheme() {
	}

	/**
	 * The arguments are not in field order: the two booleans come fourth and fifth, and toJid
	 * comes last after head. Because many String parameters sit side by side, swapping two of them
	 * still compiles. id is not set here and stays 0.
	 */
	public NquiryTheme(String title, String category, String description, boolean sendBlood,
			boolean sendCasecard, String jid, String time, String name, String head, String toJid) {
		this.title = title;
		this.category = category;
		this.description = description;
		this.sendBlood = sendBlood;
		this.sendCasecard = sendCasecard;
		this.jid = jid;
		this.time = time;
		this.name = name;
		this.head = head;
		this.toJid = toJid;
	}
}
