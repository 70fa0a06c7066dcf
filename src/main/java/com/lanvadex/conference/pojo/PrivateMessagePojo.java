/*
 * Holds one private message between two users: a name, an id string and a job title for both
 * sender and receiver, plus whether a picture is attached, its url, the send time as text and the
 * message body. Every field is stored exactly as passed, with no checks or conversion.
 */
package com.lanvadex.conference.pojo;

public class PrivateMessagePojo {

	/**
	 * id is a primitive int, so an instance built with the no-argument constructor reports 0
	 * rather than null.
	 */
	private int id;
	private String fromuser;
	private String fromUid;
	private String fromUjob;
	private String touser;
	private String toUid;
	private String toUjob;//接收人的职位
	private String existsPic;
	private String picUrl;
	private String datetime;
	private String content;

	public PrivateMessagePojo() {
		
	}
	
	/**
	 * Eleven positional arguments, ten of them Strings, in this order: sender (name, id, job),
	 * receiver (name, id, job), picture flag, picture url, time, content. A swap among them still
	 * compiles and stores values in the wrong fields.
	 */
	public PrivateMessagePojo(int id, String fromuser, String fromUid,
			String fromUjob,String touser, String toUid,String toUjob,String existsPic, 
			String picUrl,String datetime, String content) {
		super();
		this.id = id;
		this.fromuser = fromuser;
		this.fromUid = fromUid;
		this.fromUjob = fromUjob;
		this.touser = touser;
		this.toUid = toUid;
		this.toUjob = toUjob;
		this.existsPic = existsPic;
		this.picUrl = picUrl;
		this.datetime = datetime;
		this.content = content;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFromuser() {
		return fromuser;
	}
	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}
	public String getFromUid() {
		return fromUid;
	}
	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}
	public String getTouser() {
		return touser;
	}
	public void setTouser(String touser) {
		this.touser = touser;
	}
	public String getToUid() {
		return toUid;
	}
	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public String getExistsPic() {
		return existsPic;
	}

	public void setExistsPic(String existsPic) {
		this.existsPic = existsPic;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromUjob() {
		return fromUjob;
	}

	public void setFromUjob(String fromUjob) {
		this.fromUjob = fromUjob;
	}

	public String getToUjob() {
		return toUjob;
	}

	public void setToUjob(String toUjob) {
		this.toUjob = toUjob;
	}
	
	
}
