/*
 * Mutable bean for a conference prize: an id, display text, begin and end times kept as strings,
 * and an int hasJoinPrize that is 0 until set.
 */
package com.lanvadex.conference.pojo;

public class ConferencePrizePojo {

	private String id;
	private String display;
	/**
	 * Times are plain strings, and nothing here parses them or checks that begin comes before end.
	 */
	private String beginTime;
	private String endTime;
	private int hasJoinPrize;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getHasJoinPrize() {
		return hasJoinPrize;
	}

	public void setHasJoinPrize(int hasJoinPrize) {
		this.hasJoinPrize = hasJoinPrize;
	}

}
