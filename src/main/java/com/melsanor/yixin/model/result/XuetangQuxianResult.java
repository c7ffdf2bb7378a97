/*
 * Holds the data for a blood glucose curve: normal-range bounds, the highest and lowest values and
 * a list of BgValueResult points, all package-private with getters and setters. Nothing here
 * computes or checks any of them.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 血糖曲线图
 * 
 */
public class XuetangQuxianResult implements Parcelable {
	/**
	 * No check keeps low_value at or below high_value, or ties min_bgvalue and max_bgvalue to the
	 * list; all four floats are stored as given and read 0 until set, so an unset range is 0 to 0.
	 */
	float high_value;// float 血糖正常范围高值
	float low_value;// float 血糖正常范围低值
	float max_bgvalue;// float 最高值
	float min_bgvalue;// float 最低值
	/**
	 * Null until setBgvalues is called.
	 */
	List<BgValueResult> bgvalues;// array 血糖记录列表

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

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

	public float getMax_bgvalue() {
		return max_bgvalue;
	}

	public void setMax_bgvalue(float max_bgvalue) {
		this.max_bgvalue = max_bgvalue;
	}

	public float getMin_bgvalue() {
		return min_bgvalue;
	}

	public void setMin_bgvalue(float min_bgvalue) {
		this.min_bgvalue = min_bgvalue;
	}

	public List<BgValueResult> getBgvalues() {
		return bgvalues;
	}

	public void setBgvalues(List<BgValueResult> bgvalues) {
		this.bgvalues = bgvalues;
	}


}
