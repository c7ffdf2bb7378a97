/*
 * Holds one user's disease record as package-private fields with getters and setters;
 * UserAllInfoResult carries one of these as its userdm part. The fields match
 * UserTangniaobingResult in name and type, and differ from UserDmRes in bmi, a double here, and
 * ghb, an int here. Unset numbers read 0 and unset Strings read null.
 */
package com.melsanor.yixin.model.result;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

public class UserdmResult implements Parcelable {

	int uid;
	int dmtype;
	String diagdate;
	String syndrome;
	int controlmode;
	int illstyle;
	String symptom;
	String familyhistory;
	/**
	 * Stored as a double; assigning a float from UserDmRes widens without a cast.
	 */
	double bmi;
	int dbp;
	int sbp;
	/**
	 * An int, so a String ghb from UserDmRes has to be parsed before setGhb.
	 */
	int ghb;

	/**
	 * The only constructor takes no arguments, so every instance starts with all fields at their
	 * defaults and is filled through setters.
	 */
	@SuppressLint("ParcelCreator")
	public UserdmResult() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getDmtype() {
		return dmtype;
	}

	public void setDmtype(int dmtype) {
		this.dmtype = dmtype;
	}

	public String getDiagdate() {
		return diagdate;
	}

	public void setDiagdate(String diagdate) {
		this.diagdate = diagdate;
	}

	public String getSyndrome() {
		return syndrome;
	}

	public void setSyndrome(String syndrome) {
		this.syndrome = syndrome;
	}

	public int getControlmode() {
		return controlmode;
	}

	public void setControlmode(int controlmode) {
		this.controlmode = controlmode;
	}

	public int getIllstyle() {
		return illstyle;
	}

	public void setIllstyle(int illstyle) {
		this.illstyle = illstyle;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getFamilyhistory() {
		return familyhistory;
	}

	public void setFamilyhistory(String familyhistory) {
		this.familyhistory = familyhistory;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public int getDbp() {
		return dbp;
	}

	public void setDbp(int dbp) {
		this.dbp = dbp;
	}

	public int getSbp() {
		return sbp;
	}

	public void setSbp(int sbp) {
		this.sbp = sbp;
	}

	public int getGhb() {
		return ghb;
	}

	public void setGhb(int ghb) {
		this.ghb = ghb;
	}

}
