/*
 * Models one medication entry: a User, medicine name and spec, a custom flag, an enabled flag,
 * daily times, single dose with its unit, package count with its unit, taking habits, creation
 * time and two ids, pid and dpid. Reminder schedules hang off it as two lists, ReminderPeriod and
 * ReminderTime, which the setters store by reference. MmList wraps one Mm together with extra text
 * and a ResidualDose. toString dumps most fields for logging.
 */
package com.melsanor.yixin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Mm implements Parcelable {
	private int pid;
	private User user;
	private String creation_time;
	private String medicine_name;
	private boolean is_custom_medicine;
	private boolean enabled;
	private int daily_times;
	private int package_num;
	private String single_dose_num;
	private String dose_unit;
	private String package_unit;
	private String taking_habits;
	private String drug_spec;
	private int dpid;
	/**
	 * Both lists stay null until set. getReminderPeriod returns the stored list itself, so edits
	 * made through it change this object.
	 */
	private List<ReminderPeriod> reminderPeriod;
	private List<ReminderTime> reminderTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
	}

	public String getMedicine_name() {
		return medicine_name;
	}

	public void setMedicine_name(String medicine_name) {
		this.medicine_name = medicine_name;
	}


	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isIs_custom_medicine() {
		return is_custom_medicine;
	}

	public void setIs_custom_medicine(boolean is_custom_medicine) {
		this.is_custom_medicine = is_custom_medicine;
	}

	
	/**
	 * Kept as a String while daily_times and package_num are ints, so the dose is whatever text
	 * the source gave and needs parsing before any arithmetic.
	 */
	public String getSingle_dose_num() {
		return single_dose_num;
	}

	public void setSingle_dose_num(String single_dose_num) {
		this.single_dose_num = single_dose_num;
	}

	public String getDose_unit() {
		return dose_unit;
	}

	public void setDose_unit(String dose_unit) {
		this.dose_unit = dose_unit;
	}

	public int getDaily_times() {
		return daily_times;
	}

	public void setDaily_times(int daily_times) {
		this.daily_times = daily_times;
	}

	public int getPackage_num() {
		return package_num;
	}

	public void setPackage_num(int package_num) {
		this.package_num = package_num;
	}

	public String getPackage_unit() {
		return package_unit;
	}

	public void setPackage_unit(String package_unit) {
		this.package_unit = package_unit;
	}

	public List<ReminderPeriod> getReminderPeriod() {
		return reminderPeriod;
	}

	public void setReminderPeriod(List<ReminderPeriod> reminderPeriod) {
		this.reminderPeriod = reminderPeriod;
	}

	public List<ReminderTime> getReminderTime() {
		return reminderTime;
	}

	public void setReminderTime(List<ReminderTime> reminderTime) {
		this.reminderTime = reminderTime;
	}

	

	public String getTaking_habits() {
		return taking_habits;
	}

	public void setTaking_habits(String taking_habits) {
		this.taking_habits = taking_habits;
	}

	public String getCreation_time() {
		return creation_time;
	}

	public void setCreation_time(String creation_time) {
		this.creation_time = creation_time;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	

	public String getDrug_spec() {
		return drug_spec;
	}

	public void setDrug_spec(String drug_spec) {
		this.drug_spec = drug_spec;
	}

	

	public int getDpid() {
		return dpid;
	}

	public void setDpid(int dpid) {
		this.dpid = dpid;
	}

	@Override
	public String toString() {
		// dpid and drug_spec are not printed. The trailing parts call hashCode and Object.toString
		// on this object, so the identity hash appears twice: once in decimal and once in hex
		// after the class name. Each list prints through its elements' own toString.
		return "Mm [pid=" + pid + ", user=" + user + ", medicine_name=" + medicine_name + ", is_custom_medicine=" + is_custom_medicine + ", single_dose_num=" + single_dose_num
				+ ", dose_unit=" + dose_unit + ", daily_times=" + daily_times + ", package_num=" + package_num + ", package_unit=" + package_unit + ", reminderPeriod=" + reminderPeriod
				+ ", reminderTime=" + reminderTime + ", taking_habits=" + taking_habits + ", creation_time=" + creation_time + ", enabled=" + enabled + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}


	
}
