/*
 * Holds a url, a newversion string and an md5 string, all read-only.
 */
package com.melsanor.yixin.model.result;

public class H5Data {
	String url;
	String newversion;
	String md5;

	public String getUrl() {
		return url;
	}

	public String getNewversion() {
		return newversion;
	}

	public String getMd5() {
		return md5;
	}
}
