/*
 * Holds one received push message: its id, the login and sending users, the text, an image flag
 * and image bytes, GPS, URI, time, picture URL and a status. Every field has a getter and setter
 * except status, which has only a setter.
 */
package com.tordabex.integrate.xs.push.client.entity;

public class RecvedData {

	private String data_id;
	private String login_username;
	private String send_username;
	private String send_name;
	private String message;
	private String have_image;
	private String gps;
	/**
	 * Stored by reference, so getImage returns the same array that was passed in.
	 */
	private byte[] image;
	private String uri;
	private String time;
	private String picurl;
	private int status;

	/**
	 * Sets every field except status, which stays 0 until setStatus is called.
	 */
	public RecvedData(String data_id, String login_username, String send_username, String send_name, String message, String have_image, String gps, byte[] image, String uri, String time, String picurl) {
		this.data_id = data_id;
		this.login_username = login_username;
		this.send_username = send_username;
		this.send_name = send_name;
		this.message = message;
		this.have_image = have_image;
		this.gps = gps;
		this.image = image;
		this.uri = uri;
		this.time = time;
		this.picurl = picurl;
	}

	public RecvedData() {
	}

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public String getLogin_username() {
		return login_username;
	}

	public void setLogin_username(String login_username) {
		this.login_username = login_username;
	}

	public String getSend_username() {
		return send_username;
	}

	public void setSend_username(String send_username) {
		this.send_username = send_username;
	}

	public String getSend_name() {
		return send_name;
	}

	public void setSend_name(String send_name) {
		this.send_name = send_name;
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

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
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

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
