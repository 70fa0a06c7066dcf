/*
 * Carries one agenda entry's id, detail, content, time text and status, plus a date string that
 * the constructor leaves null.
 */
package com.lanvadex.conference.pojo;

public class AgendaDetailPojo {

	private int id;
	private String detail;
	private String content;
	private String timeStr;
	private int status;
	private String dateStr;

	public AgendaDetailPojo(int id, String detail, String content, String timeStr, int status) {
		this.id = id;
		this.detail = detail;
		this.content = content;
		this.timeStr = timeStr;
		this.status = status;
	}

	public String getDetail() {
		return detail;
	}

	public String getContent() {
		return content;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public String getDateStr() {
		return dateStr;
	}

	/**
	 * This is the only way to fill dateStr, so getDateStr returns null until it has been called.
	 */
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

}
