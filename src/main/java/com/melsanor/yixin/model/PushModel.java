/*
 * Carries an int push type, message and question ids as Strings, and nested Doctorinfo and
 * Questioninfo objects. The question id exists both here and inside Questioninfo, and nothing here
 * keeps the two equal, so a reader must pick which to use. The nested objects are null until set.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class PushModel implements Parcelable{
    int pushtype;
    String messageid;
    String questionid;
    Doctorinfo doctorinfo;
    Questioninfo questioninfo;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }

	public int getPushtype() {
		return pushtype;
	}

	public void setPushtype(int pushtype) {
		this.pushtype = pushtype;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public Doctorinfo getDoctorinfo() {
		return doctorinfo;
	}

	public void setDoctorinfo(Doctorinfo doctorinfo) {
		this.doctorinfo = doctorinfo;
	}

	public Questioninfo getQuestioninfo() {
		return questioninfo;
	}

	public void setQuestioninfo(Questioninfo questioninfo) {
		this.questioninfo = questioninfo;
	}
	

}
