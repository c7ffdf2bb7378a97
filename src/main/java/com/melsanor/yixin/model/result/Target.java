/*
 * Holds three ints, high, normal and low, read-only outside the package.
 */
package com.melsanor.yixin.model.result;

public class Target {
	int high;
	int normal;
	int low;

	public int getHigh() {
		return high;
	}

	public int getNormal() {
		return normal;
	}

	public int getLow() {
		return low;
	}
}
