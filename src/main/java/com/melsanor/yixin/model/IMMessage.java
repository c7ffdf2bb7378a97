/*
 * Describes one chat message as a mutable bean: addressing ids (jid, fromJid), integer type,
 * direction, role and status codes, picture URL and local path, text content, message id and a
 * time string. The eight-argument constructor fills the core fields at once, while the no-argument
 * one leaves every field at its default so a caller can fill it piecemeal through setters.
 * toString prints only the addressing, type and theme fields. The codes are plain ints with no
 * checks, so any value a setter gets is stored as is.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class IMMessage implements Parcelable{
	String jid;
	String fromJid;
	int type;
	int direction;
	String name;
	String headPicUrlStr;
	String PicUrlStr;
	String PicPath;
	String content;
	String msgId;
	String time;
	String h5_url;
	String result_pic;
	String askid;
	int sfType;
	int isInvitebl;
	int isInvitext;
    int role;
    int nquiryThemeId;
    int msgStatus;
	/**
	 * Sets only these eight fields. name, time, h5_url, result_pic and askid stay null, and
	 * direction, role, sfType, msgStatus, nquiryThemeId and the two isInvite fields stay 0 until
	 * their setters run.
	 */
	public IMMessage(String jid, String fromJid, int type, String headPicUrlStr, String PicUrlStr, String PicPath, String content, String msgId) {
		this.jid = jid;
		this.fromJid = fromJid;
		this.type = type;
		this.headPicUrlStr = headPicUrlStr;
		this.PicUrlStr = PicUrlStr;
		this.PicPath = PicPath;
		this.content = content;
		this.msgId = msgId;
	}

	public IMMessage() {
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getFromJid() {
		return fromJid;
	}

	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHeadPicUrlStr() {
		return headPicUrlStr;
	}

	public void setHeadPicUrlStr(String headPicUrlStr) {
		this.headPicUrlStr = headPicUrlStr;
	}

	public String getPicUrlStr() {
		return PicUrlStr;
	}

	/**
	 * The field name starts with a capital and differs from the parameter in case, so the
	 * assignment reaches the field without a this prefix.
	 */
	public void setPicUrlStr(String picUrlStr) {
		PicUrlStr = picUrlStr;
	}

	public String getPicPath() {
		return PicPath;
	}

	public void setPicPath(String picPath) {
		PicPath = picPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}


	public int getNquiryThemeId() {
		return nquiryThemeId;
	}

	public void setNquiryThemeId(int nquiryThemeId) {
		this.nquiryThemeId = nquiryThemeId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}


	public int getSfType() {
		return sfType;
	}

	public void setSfType(int sfType) {
		this.sfType = sfType;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	@Override
	public String toString() {
		// Leaves out content, name and every URL, and a null jid prints as the text null. Example:
		// jid a, fromJid b, type 1 and theme 0 give jid--a--fromJid--b--type--1--nquiryThemeId--0.
		return "jid--"+jid+"--fromJid--"+fromJid+"--type--"+type+"--nquiryThemeId--"+nquiryThemeId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsInvitebl() {
		return isInvitebl;
	}

	public void setIsInvitebl(int isInvitebl) {
		this.isInvitebl = isInvitebl;
	}

	public int getIsInvitext() {
		return isInvitext;
	}

	public void setIsInvitext(int isInvitext) {
		this.isInvitext = isInvitext;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getH5_url() {
		return h5_url;
	}

	public void setH5_url(String h5_url) {
		this.h5_url = h5_url;
	}

	public String getResult_pic() {
		return result_pic;
	}

	public void setResult_pic(String result_pic) {
		this.result_pic = result_pic;
	}

	public String getAskid() {
		return askid;
	}

	public void setAskid(String askid) {
		this.askid = askid;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}
	
}
