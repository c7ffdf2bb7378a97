package com.melsanor.yixin.model.result;

/**
 * The ret_status object {code, detail} of a response.
 */
public class ErrorResult {
	int code;
	String detail;

	public int getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}
}
