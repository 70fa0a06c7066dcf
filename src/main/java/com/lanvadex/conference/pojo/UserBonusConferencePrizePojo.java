/*
 * Mutable bean for one prize won by a user: user name, prize name and display text, a take number
 * and a time, all strings with matching getters and setters.
 */
package com.lanvadex.conference.pojo;

public class UserBonusConferencePrizePojo {

	private String userName;
	private String prizename;
	private String prizedisplay;
	/**
	 * takenumber is kept as text, so any numeric use needs parsing by the caller.
	 */
	private String takenumber;
	private String pottime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPrizename() {
		return prizename;
	}

	public void setPrizename(String prizename) {
		this.prizename = prizename;
	}

	public String getPrizedisplay() {
		return prizedisplay;
	}

	public void setPrizedisplay(String prizedisplay) {
		this.prizedisplay = prizedisplay;
	}

	public String getTakenumber() {
		return takenumber;
	}

	public void setTakenumber(String takenumber) {
		this.takenumber = takenumber;
	}

	public String getPottime() {
		return pottime;
	}

	public void setPottime(String pottime) {
		this.pottime = pottime;
	}

}
