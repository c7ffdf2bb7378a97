/*
 * Holds the header of a blood glucose detail page: a ranking, the normal-range bounds and a level
 * code, all package-private with getters and setters.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 血糖详情页头部数据
 * 
 */
public class XuetangRecordHeadResult implements Parcelable {
	int ranking;// int 血糖排名
	float high_value;// float 血糖正常范围高值
	float low_value;// float 血糖正常范围低值
	/**
	 * level is stored as given, never computed from the bounds here; with low 3.9 and high 7.8, a
	 * reading of 8.2 maps to 1, 3.5 to 2 and 5.0 to 3, and an unset level reads 0, which matches
	 * none of these codes.
	 */
	int level;// int 1、血糖值>正常范围高值 2、血糖值<正常范围低值 3、血糖值 <=正常范围高值 且>=正常范围低值

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
