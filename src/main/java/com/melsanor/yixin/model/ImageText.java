/*
 * Holds a price and a provisioning flag, the same two fields as MonthService. An instance read
 * before any setter gives price 0 and provisioning false.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class ImageText implements Parcelable{
    int service_price;
    boolean provisioning;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }

	public boolean isProvisioning() {
		return provisioning;
	}

	public void setProvisioning(boolean provisioning) {
		this.provisioning = provisioning;
	}

	public int getService_price() {
		return service_price;
	}

	public void setService_price(int service_price) {
		this.service_price = service_price;
	}

}
