/*
 * Holds one OAuth token string, fixed at construction and read back through getToken.
 */
package com.tordabex.integrate.weibo.sina.net;

/**
 * An OAuth token string.
 */
public class Token {

	private String token;

	public Token(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
