/*
 * Holds a start and a stop time as plain strings. Nothing here parses them or checks that start
 * comes before stop.
 */
package com.melsanor.yixin.model;

/**
 * Reception hours, "HH:mm:ss" (see TimeUtil.getDateTimeM2M).
 */
public class PushTime {
	String start_time;
	String stop_time;

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStop_time() {
		return stop_time;
	}

	public void setStop_time(String stop_time) {
		this.stop_time = stop_time;
	}
}
