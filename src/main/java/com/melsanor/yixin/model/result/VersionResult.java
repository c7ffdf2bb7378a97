/*
 * Describes one release for a platform named by ostype: the doctor-side version number, name,
 * download URL and feature text, plus two force-update flags, one for the doctor side and one for
 * the patient side. All fields are package-private with getters and setters.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionResult implements Parcelable {
	 
	String ostype; //	是	ios,android
	/**
	 * An int orders numerically, while doctor_ver_name is a String that orders as text, e.g.
	 * "1.10" sorts before "1.9".
	 */
	int doctor_ver_no;//	是	医护端版本号
	String doctor_ver_name;//	是	版本名称
	String doctor_ver_url;//	是	下载地址
	String doctor_ver_feature;//	是	功能特性介绍
	/**
	 * Both booleans default to false, so an instance whose flags were never set asks for no forced
	 * update.
	 */
	boolean doctor_force_update;//	是	医护端是否强制更新
	boolean patient_force_update;//	是	病友是否强制更新：true、false
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	public String getOstype() {
		return ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public int getDoctor_ver_no() {
		return doctor_ver_no;
	}

	public void setDoctor_ver_no(int doctor_ver_no) {
		this.doctor_ver_no = doctor_ver_no;
	}

	public String getDoctor_ver_name() {
		return doctor_ver_name;
	}

	public void setDoctor_ver_name(String doctor_ver_name) {
		this.doctor_ver_name = doctor_ver_name;
	}

	public String getDoctor_ver_url() {
		return doctor_ver_url;
	}

	public void setDoctor_ver_url(String doctor_ver_url) {
		this.doctor_ver_url = doctor_ver_url;
	}

	public String getDoctor_ver_feature() {
		return doctor_ver_feature;
	}

	public void setDoctor_ver_feature(String doctor_ver_feature) {
		this.doctor_ver_feature = doctor_ver_feature;
	}

	/**
	 * Boolean getters use the is prefix rather than get.
	 */
	public boolean isDoctor_force_update() {
		return doctor_force_update;
	}

	public void setDoctor_force_update(boolean doctor_force_update) {
		this.doctor_force_update = doctor_force_update;
	}

	public boolean isPatient_force_update() {
		return patient_force_update;
	}

	public void setPatient_force_update(boolean patient_force_update) {
		this.patient_force_update = patient_force_update;
	}

}
