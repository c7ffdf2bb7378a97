/*
 * Pairs an int type with an int num, both read-only outside the package.
 */
package com.melsanor.yixin.model.result;

public class TypeNumResult {
	int type;
	int num;

	public int getType() {
		return type;
	}

	public int getNum() {
		return num;
	}
}
