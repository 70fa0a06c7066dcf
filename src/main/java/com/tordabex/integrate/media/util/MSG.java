/*
 * Integer codes for the what field of media messages: a discovery code, an HTTP play code, and a
 * 300-range block of playback control codes.
 */
package com.tordabex.integrate.media.util;

public class MSG {
	
	/**
	 * ShareUtil's handler returns early on this code instead of reading an action.
	 */
	public static final int FIND_LIVE_CLIENT=100;
	public static final int PLAY_VIDEO_HTTP=200;
	
	public static final int CONTROL_PLAY=300;
	public static final int CONTROL_PAUSE=301;
	public static final int CONTROL_STOP=302;
	public static final int CONTROL_FORWARD=303;
	//后退
	public static final int CONTROL_BACKWARD=304;
	public static final int CONTROL_SEEK=305;
	
}
