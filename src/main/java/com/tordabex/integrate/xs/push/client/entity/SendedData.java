/*
 * Holds one sent push message for the login user: the receiver, text, image flag and bytes, URI
 * and time. The numeric id can be set but has no getter here, while every other field has both.
 */
package com.tordabex.integrate.xs.push.client.entity;

public class SendedData {

	private int _id;
	private String login_username;
	private String recv_username;
	private String recv_name;
	private String message;
	private String have_image;
	/**
	 * Stored by reference; getImage returns the same array.
	 */
	private byte[] image;
	private String uri;
	private String time;

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getLogin_username() {
		return login_username;
	}

	public void setLogin_username(String login_username) {
		this.login_username = login_username;
	}

	public String getRecv_username() {
		return recv_username;
	}

	public void setRecv_username(String recv_username) {
		this.recv_username = recv_username;
	}

	public String getRecv_name() {
		return recv_name;
	}

	public void setRecv_name(String recv_name) {
		this.recv_name = recv_name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHave_image() {
		return have_image;
	}

	public void setHave_image(String have_image) {
		this.have_image = have_image;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
