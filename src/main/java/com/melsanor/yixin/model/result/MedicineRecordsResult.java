/*
 * Declares no fields or accessors; it only implements the two Parcelable methods.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class MedicineRecordsResult implements Parcelable{
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
