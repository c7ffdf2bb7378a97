/*
 * Serializable bean of six String fields: name, count, nick name, content, time and an id held as
 * msssId. Being Serializable, it can be put into a Bundle or Intent extra. Because massCount is a
 * String, callers must parse it themselves before any counting.
 */
package com.melsanor.yixin.model;

import java.io.Serializable;

public class MassChatEntity implements Serializable {
	private String massName;
	private String massCount;
	private String massNickName;
	private String massContent;
	private String massTime;
	/**
	 * Spelled msssId, and its getter and setter follow that spelling.
	 */
	private String msssId;

	public String getMsssId() {
		return msssId;
	}

	public void setMsssId(String msssId) {
		this.msssId = msssId;
	}

	public String getMassName() {
		return massName;
	}

	public void setMassName(String massName) {
		this.massName = massName;
	}

	public String getMassCount() {
		return massCount;
	}

	public void setMassCount(String massCount) {
		this.massCount = massCount;
	}

	public String getMassNickName() {
		return massNickName;
	}

	public void setMassNickName(String massNickName) {
		this.massNickName = massNickName;
	}

	public String getMassContent() {
		return massContent;
	}

	public void setMassContent(String massContent) {
		this.massContent = massContent;
	}

	public String getMassTime() {
		return massTime;
	}

	public void setMassTime(String massTime) {
		this.massTime = massTime;
	}

}
