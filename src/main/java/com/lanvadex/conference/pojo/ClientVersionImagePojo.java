/*
 * Mutable holder for an image path, begin and end times as strings, and a show flag that is read
 * back through getIsShow.
 */
package com.lanvadex.conference.pojo;

public class ClientVersionImagePojo {

	private String imagePath;
	private String beginTime;
	private String endTime;
	private boolean show;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * Returns the value stored by setShow, which is false until that setter runs.
	 */
	public boolean getIsShow() {
		return show;
	}

}
