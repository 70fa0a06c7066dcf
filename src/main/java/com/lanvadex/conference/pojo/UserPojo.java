/*
 * Holds one attendee's record: a unique key, id, login id, name, status, job, phone-display
 * setting, sex, city, email, room number, index number, nickname and group name, all fixed by the
 * constructor.
 */
package com.lanvadex.conference.pojo;

public class UserPojo {

	private String unique;
	private Integer id;
	private String loginid;
	private String name;
	private int status;
	private String job;
	private String email;
	private String showmobilephone;
	private String sex;
	private String city;
	private String roomnum;
	private String indexno;
	private String nickName;
	private String groupName;

	/**
	 * The parameter order differs from the field order, since showmobilephone, sex and city come
	 * before email, so callers must pass arguments in this sequence.
	 */
	public UserPojo(String unique, int id, String loginid, String name, int status, String job, String showmobilephone, String sex, String city, String email, String roomnum, String indexno, String nickName, String groupName) {
		this.unique = unique;
		// The int id is boxed into an Integer, so getId never returns null for an instance built
		// here.
		this.id = id;
		this.loginid = loginid;
		this.name = name;
		this.status = status;
		this.job = job;
		this.showmobilephone = showmobilephone;
		this.sex = sex;
		this.city = city;
		this.email = email;
		this.roomnum = roomnum;
		this.indexno = indexno;
		this.nickName = nickName;
		this.groupName = groupName;
	}

	public Integer getId() {
		return id;
	}

	public String getLoginid() {
		return loginid;
	}

	public String getName() {
		return name;
	}

	public String getJob() {
		return job;
	}

	public String getEmail() {
		return email;
	}

	public String getShowmobilephone() {
		return showmobilephone;
	}

	public String getCity() {
		return city;
	}

}
