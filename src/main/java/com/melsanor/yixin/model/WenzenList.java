/*
 * Wraps one list of WenzenModel entries behind a getter and setter; the reference is kept as
 * passed, so a null or shared list comes back unchanged from getList.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("ParcelCreator")
public class WenzenList implements Parcelable {

    List<WenzenModel> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public List<WenzenModel> getList() {
        return list;
    }

    public void setList(List<WenzenModel> list) {
        this.list = list;
    }
}
