/*
 * Holds one submitted recommendation: id, content, creation date, status, type, conference id,
 * user id and answer, fixed by the constructor; only content, date, status and answer are
 * readable.
 */
package com.lanvadex.conference.pojo;

public class RecommendPojo {

	private Integer id;
	private String content;
	private String createdate;
	private Integer status;
	private Integer type;
	private Integer conferenceId;
	private Integer userId;
	private String answer;

	public RecommendPojo(Integer id, String content, String createdate, Integer status, Integer type, Integer conferenceId, Integer userId, String answer) {
		this.id = id;
		this.content = content;
		this.createdate = createdate;
		this.status = status;
		this.type = type;
		this.conferenceId = conferenceId;
		this.userId = userId;
		this.answer = answer;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedate() {
		return createdate;
	}

	/**
	 * This is a boxed Integer, so it returns null if the constructor was given null.
	 */
	public Integer getStatus() {
		return status;
	}

	public String getAnswer() {
		return answer;
	}

}
