/*
 * A Token built from an authorization result string, adding nothing to Token.
 */
package com.tordabex.integrate.weibo.sina.net;

public class RequestToken extends Token{
	
	public RequestToken(String authResult){
		super(authResult);
	}
}
