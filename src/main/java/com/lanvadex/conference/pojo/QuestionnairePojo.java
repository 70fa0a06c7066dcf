/*
 * Mutable bean for one questionnaire: an id, a title, start and end time strings, an int answered
 * marker, and two booleans, outTime and satrt, set by the caller.
 */
package com.lanvadex.conference.pojo;

public class QuestionnairePojo {

	private int id;
	private String title;
	private String startTime;
	private String endTime;
	/**
	 * Stored as a plain int that defaults to 0, and the class gives its values no meaning of its
	 * own.
	 */
	private int isAswered;
	private boolean outTime;
	private boolean satrt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getIsAswered() {
		return isAswered;
	}

	public void setIsAswered(int isAswered) {
		this.isAswered = isAswered;
	}

	public boolean isOutTime() {
		return outTime;
	}

	public void setOutTime(boolean outTime) {
		this.outTime = outTime;
	}

	public boolean isSatrt() {
		return satrt;
	}

	public void setSatrt(boolean satrt) {
		this.satrt = satrt;
	}

}
