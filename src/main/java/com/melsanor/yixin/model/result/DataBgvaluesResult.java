/*
 * Holds three doubles, low, normal and high, read-only outside its package.
 */
package com.melsanor.yixin.model.result;

public class DataBgvaluesResult {
	double low;
	double normal;
	double high;

	public double getLow() {
		return low;
	}

	public double getNormal() {
		return normal;
	}

	public double getHigh() {
		return high;
	}
}
