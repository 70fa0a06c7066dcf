package com.tordabex.integrate.weibo.sina.net;

/**
 * The access token that Weibo API calls carry, with its secret and lifetime in seconds.
 */
public class AccessToken extends Token {

	private String secret;

	private long expiresIn;

	public AccessToken(String token, String secret) {
		super(token);
		this.secret = secret;
	}

	public String getSecret() {
		return secret;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
