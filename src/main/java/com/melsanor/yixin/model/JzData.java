package com.melsanor.yixin.model;

import com.google.gson.Gson;

/**
 * A consultation of the doctor (/ask/askhistory/): a WenzenModel with the keys that list adds.
 */
public class JzData extends WenzenModel {
	String modify_time;
	String re_url;
	int uid;

	public String getModify_time() {
		return modify_time;
	}

	public String getRe_url() {
		return re_url;
	}

	public int getUid() {
		return uid;
	}

	/** A copy sharing nothing with this one. */
	public JzData deepCopy() {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(this), JzData.class);
	}
}
