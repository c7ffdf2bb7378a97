/*
 * Holds a percent string and a text string, with getters only.
 */
package com.melsanor.yixin.model;

public class ResidualDose {
	String percent;
	String text;

	public String getPercent() {
		return percent;
	}

	public String getText() {
		return text;
	}
}
