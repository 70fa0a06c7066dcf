/*
 * Holds one talk group: its id, name, content, conference id and doGroupUser string, all fixed by
 * the constructor; every field except cid has a getter.
 */
package com.lanvadex.conference.pojo;

public class TalkGroupDetailPojo {

	private int id;
	private String name;
	private String content;
	private String cid;
	private String doGroupUser;

	public TalkGroupDetailPojo(int id, String name, String content, String cid, String doGroupUser) {
		this.id = id;
		this.name = name;
		this.content = content;
		this.cid = cid;
		this.doGroupUser = doGroupUser;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getDoGroupUser() {
		return doGroupUser;
	}

}
