/*
 * Holds one medicine_name string, exposed through a getter only.
 */
package com.melsanor.yixin.model.result;

public class MedicineNameResult {
	String medicine_name;

	public String getMedicine_name() {
		return medicine_name;
	}
}
