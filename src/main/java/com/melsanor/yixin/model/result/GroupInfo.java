package com.melsanor.yixin.model.result;

/**
 * A patient group on the records dashboard, with its number of patients.
 */
public class GroupInfo extends SickGroupsResult {
	int num;

	public int getNum() {
		return num;
	}
}
