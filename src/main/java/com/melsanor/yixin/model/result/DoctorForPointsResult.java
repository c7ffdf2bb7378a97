/*
 * Holds four int counters, points, money, new_user_num and active_user_num, each starting at 0,
 * with plain accessors and a toString that lists all four.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class DoctorForPointsResult implements Parcelable{
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	private int points;//方块积分
	/**
	 * As an int, money holds only whole amounts; a fractional value cannot be kept here.
	 */
	private int money;//金额
	private int new_user_num;//新用户
	private int active_user_num;//活跃用户 
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getNew_user_num() {
		return new_user_num;
	}
	public void setNew_user_num(int new_user_num) {
		this.new_user_num = new_user_num;
	}
	public int getActive_user_num() {
		return active_user_num;
	}
	public void setActive_user_num(int active_user_num) {
		this.active_user_num = active_user_num;
	}
	/**
	 * With points 5, money 20, new_user_num 1 and active_user_num 3 this gives
	 * DoctorForPointsResult [points=5, money=20, new_user_num=1, active_user_num=3].
	 */
	@Override
	public String toString() {
		return "DoctorForPointsResult [points=" + points + ", money=" + money
				+ ", new_user_num=" + new_user_num + ", active_user_num="
				+ active_user_num + "]";
	}
	
}
