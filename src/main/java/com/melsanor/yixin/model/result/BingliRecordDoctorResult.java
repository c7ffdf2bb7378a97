/*
 * Wraps a single UserResult, which is null when absent.
 */
package com.melsanor.yixin.model.result;

public class BingliRecordDoctorResult {
	UserResult user;

	public UserResult getUser() {
		return user;
	}
}
