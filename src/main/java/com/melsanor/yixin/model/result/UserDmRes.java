/*
 * Holds one user's disease record as private fields with getters and setters and a toString
 * listing every field. It has the same twelve field names as UserdmResult and
 * UserTangniaobingResult, but two types differ, as noted below. Unset ints and the float read 0,
 * and unset Strings read null.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDmRes implements Parcelable {

	private int illstyle;// 并发症类型
	private String diagdate;// 确诊时间，如2016-01
	private int dmtype;// 病情类型
	private int uid;// 用户id
	private String familyhistory;// 是否有家族聚集(可选值：无、1代、2代及2代以上)
	private int controlmode;// 治疗方式
	private int sbp;// 收缩压
	/**
	 * bmi is a float here but a double in UserdmResult and UserTangniaobingResult, so copying from
	 * those classes needs an explicit narrowing cast.
	 */
	private float bmi;// bmi
	private int dbp;// 舒张压
	private String syndrome;// 中医症候
	/**
	 * ghb is a String here while the other two record classes hold it as an int, so copying
	 * between them needs parsing or formatting, and a value such as 6.5 cannot fit their int
	 * field.
	 */
	private String ghb;// 糖化血红蛋白
	private String symptom;// 症状

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public int getIllstyle() {
		return illstyle;
	}

	public void setIllstyle(int illstyle) {
		this.illstyle = illstyle;
	}

	public String getDiagdate() {
		return diagdate;
	}

	public void setDiagdate(String diagdate) {
		this.diagdate = diagdate;
	}

	public int getDmtype() {
		return dmtype;
	}

	public void setDmtype(int dmtype) {
		this.dmtype = dmtype;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getFamilyhistory() {
		return familyhistory;
	}

	public void setFamilyhistory(String familyhistory) {
		this.familyhistory = familyhistory;
	}

	public int getControlmode() {
		return controlmode;
	}

	public void setControlmode(int controlmode) {
		this.controlmode = controlmode;
	}

	public int getSbp() {
		return sbp;
	}

	public void setSbp(int sbp) {
		this.sbp = sbp;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public int getDbp() {
		return dbp;
	}

	public void setDbp(int dbp) {
		this.dbp = dbp;
	}

	public String getSyndrome() {
		return syndrome;
	}

	public void setSyndrome(String syndrome) {
		this.syndrome = syndrome;
	}

	public String getGhb() {
		return ghb;
	}

	public void setGhb(String ghb) {
		this.ghb = ghb;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	@Override
	public String toString() {
		// Concatenation prints null Strings as the word null and bmi in float form, e.g. 23.5.
		return "UserDmRes [illstyle=" + illstyle + ", diagdate=" + diagdate + ", dmtype=" + dmtype + ", uid=" + uid + ", familyhistory=" + familyhistory
			+ ", controlmode=" + controlmode + ", sbp=" + sbp + ", bmi=" + bmi + ", dbp=" + dbp + ", syndrome=" + syndrome + ", ghb=" + ghb + ", symptom="
			+ symptom + "]";
	}

}
