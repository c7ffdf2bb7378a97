/*
 * Holds one response made of a RetStatus and two lists, one of Drugtypes and one of MmList
 * entries, behind plain getters and setters. Each setter keeps the list reference it is given, so
 * later changes made by the caller show through the getters.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.melsanor.yixin.model.result.RetStatus;

import java.util.List;

@SuppressLint("ParcelCreator")
public class TakingDrug implements Parcelable{
	private RetStatus ret_status;
	private List<Drugtypes> stat;
	private List<MmList> mmns;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	public RetStatus getRet_status() {
		return ret_status;
	}

	public void setRet_status(RetStatus ret_status) {
		this.ret_status = ret_status;
	}

	public List<Drugtypes> getStat() {
		return stat;
	}

	public void setStat(List<Drugtypes> stat) {
		this.stat = stat;
	}

	public List<MmList> getMmns() {
		return mmns;
	}

	public void setMmns(List<MmList> mmns) {
		this.mmns = mmns;
	}
	
}
