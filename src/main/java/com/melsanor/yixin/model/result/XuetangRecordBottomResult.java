/*
 * Holds the summary under a blood glucose detail page: how many readings were high, low or normal,
 * and the normal-range bounds used. All five fields are package-private with getters and setters.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 血糖详情页尾部数据
 * 
 */
public class XuetangRecordBottomResult implements Parcelable {
	/**
	 * The three counts are independent fields, and their total is neither computed nor checked;
	 * with high 2, low 1 and normal 5 the total is 8 only if each reading was counted once.
	 */
	int high_count;// int 血糖高值的次数
	int low_count;// int 血糖低值的次数
	int normal_count;// int 血糖正常的次数
	/**
	 * Stored as given; nothing checks that low_value is below high_value.
	 */
	float high_value;// float 血糖正常范围高值
	float low_value;// float 血糖正常范围低值

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public int getHigh_count() {
		return high_count;
	}

	public void setHigh_count(int high_count) {
		this.high_count = high_count;
	}

	public int getLow_count() {
		return low_count;
	}

	public void setLow_count(int low_count) {
		this.low_count = low_count;
	}

	public int getNormal_count() {
		return normal_count;
	}

	public void setNormal_count(int normal_count) {
		this.normal_count = normal_count;
	}

	public float getHigh_value() {
		return high_value;
	}

	public void setHigh_value(float high_value) {
		this.high_value = high_value;
	}

	public float getLow_value() {
		return low_value;
	}

	public void setLow_value(float low_value) {
		this.low_value = low_value;
	}

}
