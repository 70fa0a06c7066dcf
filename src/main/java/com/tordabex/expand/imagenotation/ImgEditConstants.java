/*
 * Process-wide mutable static settings shared by the image annotation code.
 */
package com.tordabex.expand.imagenotation;

import android.content.Context;

public class ImgEditConstants {

	public static String DATABASE_LOCK = "LOCK";
	/**
	 * BaseDataHelper copies this value once when that class loads, so later changes here do not
	 * rename its database.
	 */
	public static String DATABASE_NAME = "favorite.db";
	public static Context CURRENT_CONTEXT = null;
	
	public static int APP_PID = 0;
	
	//获取屏幕宽高
	public static float SCREEN_WIDTH = 0;
	public static float SCREEN_HEIGHT = 0;
	
	//登录用户账号,密码
	public static String LOGIN_USERNAME = "";
	public static String LOGIN_PASSWORD = "";
	
}
