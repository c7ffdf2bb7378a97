/*
 * Wraps a single int specattention behind a getter and setter; toString prints it as CarefulState
 * [specattention=N], and an unset value prints as 0.
 */
package com.melsanor.yixin.model.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 是否被集中关注
 */

public class CarefulState implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private int specattention;

    public int getSpecattention() {
        return specattention;
    }

    public void setSpecattention(int specattention) {
        this.specattention = specattention;
    }

    @Override
    public String toString() {
        return "CarefulState [specattention=" + specattention + "]";
    }

}
