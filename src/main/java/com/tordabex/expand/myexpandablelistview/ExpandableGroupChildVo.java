/*
 * Holds one child row's id, name, phone and job, all set only by the constructor since there are
 * no setters.
 */
package com.tordabex.expand.myexpandablelistview;

public class ExpandableGroupChildVo {

	private int id;
	private String name;
	private String phone;
	private String job;

	public ExpandableGroupChildVo(int id, String name, String phone, String job) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.job = job;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getJob() {
		return job;
	}

}
