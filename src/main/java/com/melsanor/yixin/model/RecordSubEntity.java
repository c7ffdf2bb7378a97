/*
 * Serializable bean of four Strings: medical advice, one picture URL, a time and fenlei_text.
 * Unlike RecordEntity it has no id or user field, so the object alone does not link back to a
 * record.
 */
package com.melsanor.yixin.model;

import java.io.Serializable;

public class RecordSubEntity implements Serializable {
	private String medicaladvice;
	private String picUrl;
	private String rtime;

	private String fenlei_text;
	
	

	public String getMedicaladvice() {
		return medicaladvice;
	}

	public void setMedicaladvice(String medicaladvice) {
		this.medicaladvice = medicaladvice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getFenlei_text() {
		return fenlei_text;
	}

	public void setFenlei_text(String fenlei_text) {
		this.fenlei_text = fenlei_text;
	}
}
