/*
 * Groups three nested settings objects: a MonthService, an ImageText and a
 * ChargeReceptionPreference. Callers reach a price or flag by going through the matching getter,
 * which returns null until its setter has run.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class Chargeservice implements Parcelable{
    MonthService month_service;
    ImageText image_text;
    /**
     * Holds the very reference passed to the setter, so later changes made through that object
     * show up here too.
     */
    ChargeReceptionPreference charge_reception_preference;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }

	public MonthService getMonth_service() {
		return month_service;
	}

	public void setMonth_service(MonthService month_service) {
		this.month_service = month_service;
	}

	public ImageText getImage_text() {
		return image_text;
	}

	public void setImage_text(ImageText image_text) {
		this.image_text = image_text;
	}

	public ChargeReceptionPreference getCharge_reception_preference() {
		return charge_reception_preference;
	}

	public void setCharge_reception_preference(
			ChargeReceptionPreference charge_reception_preference) {
		this.charge_reception_preference = charge_reception_preference;
	}

}
