/*
 * Holds one test paper: id, name, total score, start and end times, the user's score, a flag and a
 * status, all set by the constructor.
 */
package com.lanvadex.conference.pojo;

public class TestPaperPojo {

	private String id;
	private String name;
	private int totalScore;
	private String startTime;
	private String endTime;
	private int myScore;
	private String flag;
	private String status;

	public TestPaperPojo(String id, String name, int totalScore, String startTime, String endTime, int myScore, String flag, String status) {
		this.id = id;
		this.name = name;
		this.totalScore = totalScore;
		this.startTime = startTime;
		this.endTime = endTime;
		this.myScore = myScore;
		this.flag = flag;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public int getMyScore() {
		return myScore;
	}

	/**
	 * flag and status are free strings, and this class does not check their values.
	 */
	public String getFlag() {
		return flag;
	}

	public String getStatus() {
		return status;
	}

}
