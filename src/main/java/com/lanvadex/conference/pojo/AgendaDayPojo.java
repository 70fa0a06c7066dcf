/*
 * Holds a conference id, a date and a pattern string, all set once by the constructor.
 */
package com.lanvadex.conference.pojo;

public class AgendaDayPojo {

	private String cid;
	private String date;
	private String pattern;

	public AgendaDayPojo(String cid, String date, String pattern) {
		this.cid = cid;
		this.date = date;
		this.pattern = pattern;
	}

}
