/*
 * Holds a record with int ids and counters, several strings, an isarchive flag, a nested
 * UserResult, a list of Imgs and a list of integers. isarchive is the only field that code outside
 * the package can set.
 */
package com.melsanor.yixin.model.result;

import com.melsanor.yixin.model.Imgs;
import java.util.List;

public class BingliRecordResult {
	int rid;
	int uid;
	int type;
	int type2;
	int num;
	int total;
	String rtime;
	String medicaladvice;
	String archive_name;
	String rankingwords;
	String archive_time;
	boolean isarchive;
	UserResult user;
	/**
	 * imgs and archivedata can be null rather than just empty, so check them before iterating.
	 */
	List<Imgs> imgs;
	List<Integer> archivedata;

	public int getRid() {
		return rid;
	}

	public int getUid() {
		return uid;
	}

	public int getType() {
		return type;
	}

	public int getType2() {
		return type2;
	}

	public int getNum() {
		return num;
	}

	public int getTotal() {
		return total;
	}

	public String getRtime() {
		return rtime;
	}

	public String getMedicaladvice() {
		return medicaladvice;
	}

	public String getArchive_name() {
		return archive_name;
	}

	public String getRankingwords() {
		return rankingwords;
	}

	public String getArchive_time() {
		return archive_time;
	}

	/**
	 * The getter is named isIsarchive, the bean-style name for a boolean field called isarchive.
	 */
	public boolean isIsarchive() {
		return isarchive;
	}

	public void setIsarchive(boolean isarchive) {
		this.isarchive = isarchive;
	}

	public UserResult getUser() {
		return user;
	}

	public List<Imgs> getImgs() {
		return imgs;
	}

	public List<Integer> getArchivedata() {
		return archivedata;
	}
}
