/*
 * Holds one comment on a talk post: id, author name and job, display time, content, creation date
 * and author user id. The constructor sets everything, and afterwards only username and job can be
 * changed through setters.
 */
package com.lanvadex.conference.pojo;

public class TalkCommentPojo {

	private int id;
	private String username;
	private String job;
	/**
	 * datetime and createdate are separate strings, and getDatetime exposes only the first.
	 */
	private String datetime;
	private String content;
	private String createdate;
	private int userid;

	public TalkCommentPojo(int id, String username, String job, String datetime, String content, String createdate, int userid) {
		this.id = id;
		this.username = username;
		this.job = job;
		this.datetime = datetime;
		this.content = content;
		this.createdate = createdate;
		this.userid = userid;
	}

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getContent() {
		return content;
	}

	public int getUserid() {
		return userid;
	}

}
