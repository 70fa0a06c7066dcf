/*
 * Holds one talk message: id, picture marker and url, text, comment and click counts, and the
 * author's id, name, sex, time and job. The constructor fixes all fields, and every field except
 * usersex has a getter.
 */
package com.lanvadex.conference.pojo;

public class TalkMessagePojo {

	private int id;
	/**
	 * existsPic is a string marker rather than a boolean and is returned as given, so callers
	 * compare its text.
	 */
	private String existsPic;
	private String picUrl;
	private String content;
	/**
	 * The counts are ints fixed at construction and do not change when later comments or clicks
	 * happen.
	 */
	private int commentcount;
	private int clickcount;
	private int userid;
	private String username;
	private String usersex;
	private String datetime;
	private String job;

	public TalkMessagePojo(int id, String existsPic, String picUrl, String content, int commentcount, int clickcount, int userid, String username, String usersex, String datetime, String job) {
		this.id = id;
		this.existsPic = existsPic;
		this.picUrl = picUrl;
		this.content = content;
		this.commentcount = commentcount;
		this.clickcount = clickcount;
		this.userid = userid;
		this.username = username;
		this.usersex = usersex;
		this.datetime = datetime;
		this.job = job;
	}

	public int getId() {
		return id;
	}

	public String getExistsPic() {
		return existsPic;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getContent() {
		return content;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public int getClickcount() {
		return clickcount;
	}

	public int getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getJob() {
		return job;
	}

}
