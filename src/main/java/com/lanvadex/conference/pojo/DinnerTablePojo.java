/*
 * Holds one dinner table's id, content, name, status and index, all fixed at construction; only
 * content and name can be read back.
 */
package com.lanvadex.conference.pojo;

public class DinnerTablePojo {

	private int id;
	private String content;
	private String name;
	private int status;
	private int tableIndex;

	public DinnerTablePojo(int id, String content, String name, int status, int tableIndex) {
		this.id = id;
		this.content = content;
		this.name = name;
		this.status = status;
		this.tableIndex = tableIndex;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

}
