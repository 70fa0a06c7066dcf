/*
 * Mutable holder for a single image path string, which is null until it is set.
 */
package com.lanvadex.conference.pojo;

public class ConferenceImagePojo {

	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
