/*
 * Holds a single detail string, readable only through its getter.
 */
package com.melsanor.yixin.model.result;

public class RegisterResult {
	String detail;

	public String getDetail() {
		return detail;
	}
}
