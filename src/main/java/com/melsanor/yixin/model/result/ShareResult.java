/*
 * Holds sid, stype, sdata and stime, a nested UserResult, and lists of comments and images; all
 * fields are read-only outside the package.
 */
package com.melsanor.yixin.model.result;

import java.util.List;

public class ShareResult {
	int sid;
	int stype;
	String sdata;
	String stime;
	UserResult user;
	/**
	 * Either list may be null rather than empty.
	 */
	List<CommentsResult> comments;
	List<ImagesResult> images;

	public int getSid() {
		return sid;
	}

	public int getStype() {
		return stype;
	}

	public String getSdata() {
		return sdata;
	}

	public String getStime() {
		return stime;
	}

	public UserResult getUser() {
		return user;
	}

	public List<CommentsResult> getComments() {
		return comments;
	}

	public List<ImagesResult> getImages() {
		return images;
	}
}
