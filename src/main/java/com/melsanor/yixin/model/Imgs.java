/*
 * Holds an image url and an int type, and can travel in an Intent or Bundle as a Parcelable.
 */
package com.melsanor.yixin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Imgs implements Parcelable {
	String url;
	int type;

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, url then type, must match the read order in createFromParcel; changing
		// only one side misreads the parcel.
		dest.writeString(url);
		dest.writeInt(type);
	}

	public static final Creator<Imgs> CREATOR = new Creator<Imgs>() {
		@Override
		public Imgs createFromParcel(Parcel source) {
			Imgs imgs = new Imgs();
			imgs.url = source.readString();
			imgs.type = source.readInt();
			return imgs;
		}

		@Override
		public Imgs[] newArray(int size) {
			return new Imgs[size];
		}
	};
}
