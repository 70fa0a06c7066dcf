/*
 * Holds one notice: its id, type and type name, conference id and name, title, content, creation
 * date, read count and remind flag. The constructor fixes everything except content, which
 * setContent can replace.
 */
package com.lanvadex.conference.pojo;

public class NoticePojo {

	private String id;
	private String type;
	private String typeName;
	private int conferenceId;
	private String conferenceName;
	private String title;
	private String content;
	private String createdate;
	private int readtimes;
	private Integer remindflag;

	public NoticePojo(String id, String type, String typeName, int conferenceId, String conferenceName, String title, String content, String createdate, int readtimes, int remindflag) {
		this.id = id;
		this.type = type;
		this.typeName = typeName;
		this.conferenceId = conferenceId;
		this.conferenceName = conferenceName;
		this.title = title;
		this.content = content;
		this.createdate = createdate;
		this.readtimes = readtimes;
		// remindflag arrives as an int and is boxed, so getRemindflag never returns null for an
		// instance built here.
		this.remindflag = remindflag;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getRemindflag() {
		return remindflag;
	}

}
