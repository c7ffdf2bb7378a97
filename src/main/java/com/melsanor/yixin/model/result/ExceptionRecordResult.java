/*
 * Pairs a date string with a list of Data entries; the list may be null.
 */
package com.melsanor.yixin.model.result;

import java.util.List;

public class ExceptionRecordResult {
	String date;
	List<Data> data;

	public String getDate() {
		return date;
	}

	public List<Data> getData() {
		return data;
	}
}
