/*
 * Gathers one response: a RetStatus, a Patients object, an ArchiveData with its new_num and all
 * counts, a Target, and a list of GroupInfo. Each part is set and read on its own through plain
 * accessors and stays null until set, so a caller must check each part before use.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DoctorRecordResult implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	private RetStatus ret_status;
	private Patients patients;
	private ArchiveData archive_data;
	private Target target;
	/**
	 * Kept by reference; a null list and an empty list are distinct states that callers must tell
	 * apart.
	 */
	private List<GroupInfo> groups;
	public RetStatus getRet_status() {
		return ret_status;
	}
	public void setRet_status(RetStatus ret_status) {
		this.ret_status = ret_status;
	}
	public Patients getPatients() {
		return patients;
	}
	public void setPatients(Patients patients) {
		this.patients = patients;
	}
	public ArchiveData getArchive_data() {
		return archive_data;
	}
	public void setArchive_data(ArchiveData archive_data) {
		this.archive_data = archive_data;
	}
	public Target getTarget() {
		return target;
	}
	public void setTarget(Target target) {
		this.target = target;
	}
	public List<GroupInfo> getGroups() {
		return groups;
	}
	public void setGroups(List<GroupInfo> groups) {
		this.groups = groups;
	}

}
