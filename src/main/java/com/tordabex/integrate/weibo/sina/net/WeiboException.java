package com.tordabex.integrate.weibo.sina.net;

/**
 * A failed Weibo API call: the server's error text, or the network failure.
 */
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
