/*
 * Holds a group_id, name and avatar; GroupInfo and TYGroup extend it.
 */
package com.melsanor.yixin.model.result;

public class SickGroupsResult {
	int group_id;
	String name;
	String avatar;

	public int getGroup_id() {
		return group_id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}
}
