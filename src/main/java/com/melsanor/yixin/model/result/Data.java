package com.melsanor.yixin.model.result;

import java.util.List;

/**
 * One patient's out-of-range readings of a day; values[i] is -1 for a slot with none.
 */
public class Data {
	int uid;
	String user_name;
	String user_head;
	float high_bgvalue;
	float low_bg_valaue;
	List<Float> values;

	public int getUid() {
		return uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_head() {
		return user_head;
	}

	public float getHigh_bgvalue() {
		return high_bgvalue;
	}

	public float getLow_bg_valaue() {
		return low_bg_valaue;
	}

	public List<Float> getValues() {
		return values;
	}
}
