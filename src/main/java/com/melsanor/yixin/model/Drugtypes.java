/*
 * A name and value string pair, read-only outside its package.
 */
package com.melsanor.yixin.model;

public class Drugtypes {
	String name;
	String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
