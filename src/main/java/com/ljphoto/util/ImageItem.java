package com.ljphoto.util;

/**
 * A picture picked for a post: its local path and, once uploaded, its URL.
 */
public class ImageItem {
	private String imagePath;
	private String imageUrl;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
