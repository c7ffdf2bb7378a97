/*
 * Wraps a single ShareResult and supplies a static CREATOR so Android can rebuild an instance from
 * a Parcel.
 */
package com.melsanor.yixin.model.result;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class TangYouQuanResult implements Parcelable {

	ShareResult share;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public ShareResult getShare() {
		return share;
	}

	public void setShare(ShareResult share) {
		this.share = share;
	}

	/**
	 * createFromParcel makes an empty instance, reads one nested Parcelable and assigns it through
	 * setShare; newArray allocates a typed array of the requested size with null slots.
	 */
	public static final Creator<TangYouQuanResult> CREATOR = new Creator<TangYouQuanResult>() {
		@Override
		public TangYouQuanResult createFromParcel(Parcel source) {
			TangYouQuanResult tyq = new TangYouQuanResult();

			// Passing ShareResult's class loader lets the Parcel find that class when it builds
			// the nested object.
			ShareResult share = (ShareResult) source.readParcelable(ShareResult.class.getClassLoader());
			tyq.setShare(share);
			return tyq;
		}

		@Override
		public TangYouQuanResult[] newArray(int size) {
			return new TangYouQuanResult[size];
		}

	};
}
