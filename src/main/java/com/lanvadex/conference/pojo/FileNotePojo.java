/*
 * Immutable note attached to a file: id, file id, author id and name, text, time and type, all
 * strings set by the constructor.
 */
package com.lanvadex.conference.pojo;

public class FileNotePojo {

	private String id;
	private String fileId;
	private String userId;
	private String userName;
	/**
	 * This field holds the note text, and getContext returns it as given, null included.
	 */
	private String context;
	private String noteTime;
	private String type;

	public FileNotePojo(String id, String fileId, String userId, String userName, String context, String noteTime, String type) {
		this.id = id;
		this.fileId = fileId;
		this.userId = userId;
		this.userName = userName;
		this.context = context;
		this.noteTime = noteTime;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getContext() {
		return context;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public String getType() {
		return type;
	}

}
