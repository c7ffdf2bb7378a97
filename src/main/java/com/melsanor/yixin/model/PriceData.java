/*
 * Wraps a List<Integer> of prices. The elements are boxed, so a null entry inside the list throws
 * on unboxing when read into an int.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("ParcelCreator")
public class PriceData implements Parcelable{
    List<Integer> price_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }

	public List<Integer> getPrice_list() {
		return price_list;
	}

	public void setPrice_list(List<Integer> price_list) {
		this.price_list = price_list;
	}

}
