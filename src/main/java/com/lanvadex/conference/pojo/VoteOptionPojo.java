/*
 * Holds one vote option: its id, parent vote id, number string and text, fixed by the constructor.
 */
package com.lanvadex.conference.pojo;

public class VoteOptionPojo {

	private int id;
	private String voteid;
	private String num;
	private String content;

	public VoteOptionPojo(int id, String voteid, String num, String content) {
		this.id = id;
		this.voteid = voteid;
		this.num = num;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public String getNum() {
		return num;
	}

	public String getContent() {
		return content;
	}

}
