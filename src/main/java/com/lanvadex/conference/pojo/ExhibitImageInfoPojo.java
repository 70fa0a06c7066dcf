/*
 * Mutable holder for an exhibit image's id and path, both null until their setters run.
 */
package com.lanvadex.conference.pojo;

public class ExhibitImageInfoPojo {

	private String id;
	private String imagePath;

	public void setId(String id) {
		this.id = id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
