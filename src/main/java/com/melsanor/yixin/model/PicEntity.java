/*
 * Holds a single url string with a getter and a setter.
 */
package com.melsanor.yixin.model;

public class PicEntity {
	String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
