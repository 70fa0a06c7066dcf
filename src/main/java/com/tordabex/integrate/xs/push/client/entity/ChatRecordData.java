/*
 * Holds one chat message as stored for the logged-in user: who received it, the other party's
 * username and display name, the text, a location string, a timestamp string and a flag saying
 * whether the local user sent it. It is a plain mutable bean, so its fields can be filled through
 * the seven-argument constructor or set one by one after the no-argument constructor.
 */
package com.tordabex.integrate.xs.push.client.entity;

/**
 * 聊天记录实体
 */
public class ChatRecordData {
	
	/**
	 * Stays 0 after either constructor and is assigned only through set_id, so a record built for
	 * insertion carries no key until one is set.
	 */
	private int _id;//主键
	private String login_username;//登录的用户名(是谁接收到了这条信息)
	private String char_with_username;//与谁进行聊天的人的用户名,如登录为A,聊天了B的发送的消息,则改字段为B的用户名
	private String char_with_name;//与谁进行聊天的人的姓名,如登录为A,聊天了B的发送的消息,则改字段为B的姓名
	private String message;//消息内容
	private String gps;//经纬度
	private String time;//消息时间
	/**
	 * Kept as a String rather than a boolean, so readers must compare its text instead of testing
	 * it as a truth value.
	 */
	private String is_me_send;//是否是我自己主动发送的消息
	
	public ChatRecordData(String login_username, String char_with_username,
			String char_with_name, String message, String gps, String time,String is_me_send) {
		this.login_username = login_username;
		this.char_with_username = char_with_username;
		this.char_with_name = char_with_name;
		this.message = message;
		this.gps = gps;
		this.time = time;
		this.is_me_send = is_me_send;
	}
	
	public ChatRecordData(){}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getLogin_username() {
		return login_username;
	}

	public void setLogin_username(String login_username) {
		this.login_username = login_username;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getChar_with_name() {
		return char_with_name;
	}

	public void setChar_with_name(String char_with_name) {
		this.char_with_name = char_with_name;
	}

	public String getChar_with_username() {
		return char_with_username;
	}

	public void setChar_with_username(String char_with_username) {
		this.char_with_username = char_with_username;
	}

	public String getIs_me_send() {
		return is_me_send;
	}

	public void setIs_me_send(String is_me_send) {
		this.is_me_send = is_me_send;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

}
