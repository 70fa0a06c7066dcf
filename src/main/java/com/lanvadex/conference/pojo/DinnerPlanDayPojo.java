/*
 * Holds a conference id, a date and a pattern string, all fixed by the constructor.
 */
package com.lanvadex.conference.pojo;

public class DinnerPlanDayPojo {

	private String cid;
	private String date;
	private String pattern;

	public DinnerPlanDayPojo(String cid, String date, String pattern) {
		this.cid = cid;
		this.date = date;
		this.pattern = pattern;
	}

}
