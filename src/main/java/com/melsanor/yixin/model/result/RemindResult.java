/*
 * Holds ten int flags for one medical user, each with a getter and setter. The fields are
 * package-private, so same-package code can read or write them without the accessors. No method
 * checks ranges, so any int is kept as given, including values outside the documented codes.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小红点红点提醒
 */
public class RemindResult implements Parcelable {

	int uid;// 是	医护用户
	/**
	 * Every flag defaults to 0, so an unset field reads the same as the documented 0 state; for
	 * example, an unset version reads as no update and an unset user_status as the normal icon.
	 */
	int bg;// 否	是否显示血糖提醒
	int medical;// 否	患者就诊提醒
	int dmfriend;// 否	好友动态提醒
	int share;// 否	分享消息提醒
	int version;// 否	新版本提醒 医护端&病友端，0：没有更新，1：有更新
	int android_version;// 否	版本更新
	int android_doctor_version;// 否	医护端是否版本更新：0：不更新，1：更新
	int android_patient_version;// 否	病友端是否版本更新：0：不更新，1：更新
	int user_status;// 否	用户右上角图标状态：0、普通 1、完成任务后但未显示 2、完成任务并显示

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

	public int getBg() {
		return bg;
	}

	public void setBg(int bg) {
		this.bg = bg;
	}

	public int getMedical() {
		return medical;
	}

	public void setMedical(int medical) {
		this.medical = medical;
	}

	public int getDmfriend() {
		return dmfriend;
	}

	public void setDmfriend(int dmfriend) {
		this.dmfriend = dmfriend;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getAndroid_version() {
		return android_version;
	}

	public void setAndroid_version(int android_version) {
		this.android_version = android_version;
	}

	public int getAndroid_doctor_version() {
		return android_doctor_version;
	}

	public void setAndroid_doctor_version(int android_doctor_version) {
		this.android_doctor_version = android_doctor_version;
	}

	public int getAndroid_patient_version() {
		return android_patient_version;
	}

	public void setAndroid_patient_version(int android_patient_version) {
		this.android_patient_version = android_patient_version;
	}

	public int getUser_status() {
		return user_status;
	}

	public void setUser_status(int user_status) {
		this.user_status = user_status;
	}

}
