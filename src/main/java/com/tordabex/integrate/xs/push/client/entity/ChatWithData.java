/*
 * Names one recent chat partner of the logged-in user by username and display name, as a mutable
 * bean with a two-argument constructor, a no-argument one and setters for both fields.
 */
package com.tordabex.integrate.xs.push.client.entity;

/**
 * 最近聊天人的实体
 */
public class ChatWithData {

	private String char_with_username;//最近与谁聊天的人的用户名，如登录的是A，与B聊天了,则此字段为B的用户名
	private String char_with_name;//最近与谁聊天的人的姓名，如登录的是A，与B聊天了,则此字段为B的姓名

	public ChatWithData(String char_with_username, String char_with_name) {
		this.char_with_username = char_with_username;
		this.char_with_name = char_with_name;
	}
	
	public ChatWithData(){}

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

}
