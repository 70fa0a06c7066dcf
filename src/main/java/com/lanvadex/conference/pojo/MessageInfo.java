/*
 * Immutable pair of a code string and a message string, both returned as given.
 */
package com.lanvadex.conference.pojo;

public class MessageInfo {

	private String code;
	private String message;

	public MessageInfo(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
