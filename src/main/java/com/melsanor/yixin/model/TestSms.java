/*
 * Holds a verifycode string and a msgid string, both read-only through getters.
 */
package com.melsanor.yixin.model;

public class TestSms {
	String verifycode;
	String msgid;

	public String getVerifycode() {
		return verifycode;
	}

	public String getMsgid() {
		return msgid;
	}
}
