/*
 * Serializable record of five Strings: user, medical advice, images, a time and an id. imgs is a
 * single String rather than a list, so whatever it holds is stored and returned unchanged. rtime
 * is text and must be parsed by callers for any ordering.
 */
package com.melsanor.yixin.model;

import java.io.Serializable;

public class RecordEntity implements Serializable {
	private String user;
	private String medicaladvice;
	private String imgs;
	private String rtime;
	private String rid;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRtime() {
		return rtime;
	}

	public String getMedicaladvice() {
		return medicaladvice;
	}

	public void setMedicaladvice(String medicaladvice) {
		this.medicaladvice = medicaladvice;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
}
