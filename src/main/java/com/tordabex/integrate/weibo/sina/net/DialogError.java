package com.tordabex.integrate.weibo.sina.net;

/**
 * The authorization could not reach the Weibo server.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
