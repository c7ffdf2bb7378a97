/*
 * Pairs one Mm with two text fields, precautions and effect, and a ResidualDose, so a caller reads
 * the entry and its extra details from one object. Every field is null until its setter runs.
 */
package com.melsanor.yixin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MmList implements Parcelable {
	private Mm mm;
	private String precautions;
	private String effect;
	private ResidualDose residual_dose;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
	}
	public Mm getMm() {
		return mm;
	}
	public void setMm(Mm mm) {
		this.mm = mm;
	}
	public String getPrecautions() {
		return precautions;
	}
	public void setPrecautions(String precautions) {
		this.precautions = precautions;
	}
	public String getEffect() {
		return effect;
	}
	public void setEffect(String effect) {
		this.effect = effect;
	}
	public ResidualDose getResidual_dose() {
		return residual_dose;
	}
	public void setResidual_dose(ResidualDose residual_dose) {
		this.residual_dose = residual_dose;
	}
	
}
