/*
 * Holds five strings describing one archived entry, set together through the constructor and
 * changeable later through setters. toString prints every field in a bracketed, labelled form for
 * reading in logs.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ArchivedDataResult implements Parcelable{
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	/**
	 * Arguments are taken by position in the order sickName, caseName, time, times, comfirm; since
	 * all five are Strings, the compiler cannot catch two swapped arguments.
	 */
	public ArchivedDataResult(String sickName,String caseName,String time,String times,String comfirm) {
		this.sickName = sickName;
		this.caseName = caseName;
		this.time = time;
		this.times = times;
		this.comfirm = comfirm;
	}
	
	private String sickName;//patient
	private String caseName;//case name
	private String time;//date
	private String times;
	private String comfirm;
	public String getSickName() {
		return sickName;
	}
	public void setSickName(String sickName) {
		this.sickName = sickName;
	}
	public String getCaseName() {
		return caseName;
	}
	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getComfirm() {
		return comfirm;
	}
	public void setComfirm(String comfirm) {
		this.comfirm = comfirm;
	}
	@Override
	public String toString() {
		return "ArchivedDataResult [sickName=" + sickName + ", caseName="
				+ caseName + ", time=" + time + ", times=" + times
				+ ", comfirm=" + comfirm + "]";
	}
	
}
