/*
 * Holds reception settings for GeneralSetting: an auto-push flag, a PushTime and a preference
 * object. The field preference shares its name with its lowercase type, so Java resolves the name
 * by context: as the type in declarations and as the field in expressions.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class ReceptionSet  implements Parcelable{
    boolean auto_push;
    PushTime time;
    preference preference;
    

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }


	public PushTime getTime() {
		return time;
	}

	public void setTime(PushTime time) {
		this.time = time;
	}

	public boolean isAuto_push() {
		return auto_push;
	}

	public void setAuto_push(boolean auto_push) {
		this.auto_push = auto_push;
	}

	public preference getPreference() {
		return preference;
	}

	public void setPreference(preference preference) {
		this.preference = preference;
	}

}
