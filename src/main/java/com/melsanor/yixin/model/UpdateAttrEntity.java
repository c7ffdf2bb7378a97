package com.melsanor.yixin.model;

/**
 * A renamed mass-message recipient (key = JID user part, value = new name), a DbUtils table.
 */
public class UpdateAttrEntity {
	int id;
	String key;
	String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
