/*
 * Top of a settings tree, holding a Chargeservice and a ReceptionSet. A charge price is read as
 * getCharge_service().getMonth_service().getService_price(), and any link in that chain is null
 * until its setter is called.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class GeneralSetting implements Parcelable{
    Chargeservice charge_service;
    ReceptionSet reception_set;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }

	public Chargeservice getCharge_service() {
		return charge_service;
	}

	public void setCharge_service(Chargeservice charge_service) {
		this.charge_service = charge_service;
	}

	public ReceptionSet getReception_set() {
		return reception_set;
	}

	public void setReception_set(ReceptionSet reception_set) {
		this.reception_set = reception_set;
	}

}
