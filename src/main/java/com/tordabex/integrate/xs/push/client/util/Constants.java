/*
 * Holds app-wide static state and helpers shared by the push client: mutable globals for the XMPP
 * session, the current chat target and downloaded images, fixed keys for SharedPreferences entries
 * and Intent extras, and the server address from which HTTP URLs are built. The helpers format the
 * current time, read the chat-enabled preference, decode and read byte streams, and report a GPS
 * position. Because the fields are public and static, any class can change them, and code that
 * reads them depends on another component having set them first, such as login_username before an
 * image message is sent.
 */
package com.tordabex.integrate.xs.push.client.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;

import com.tordabex.integrate.xs.push.client.androidpn.NotificationService;
import com.tordabex.integrate.xs.push.client.androidpn.XmppManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 存储该APP的一些变量
 */
public class Constants {

	//业务用全局变量{begin}
	public static XmppManager xmppManager = null;
	public static boolean isChating = false;//是否正在聊天中
	public static String now_recv_name = null;//[当前]聊天信息接收者的姓名
	public static String now_recv_username = null;//[当前]聊天信息接收者的用户名
	public static EditText exitTextChatContent = null;//聊天内容输入框
	//业务用全局变量{end}

	//静态值{begin}
	public static String xmpp_host = "203.0.113.10";//xmpp host
	public static int xmpp_port = 8083;//xmpp port
	public static final String port_push = "8081/push";//端口
	//http请求服务器url
	public static String http_base_url = "http://"+Constants.xmpp_host+":" + Constants.port_push; //基本url
	//uri
	public static final String ACTION_NOTIFICATION_CLICKED_CONTENT = "com.xs.push.client.androidpn.NOTIFICATION_CLICKED";//接收到的消息时点击用的系统广播intent
	public static final String ACTION_NOTIFICATION_CLEARED_CONTENT = "com.xs.push.client.androidpn.NOTIFICATION_CLEARED";//接收到的消息时清除用的系统广播intent
	public static final String ACTION_SHOW_NOTIFICATION_CONTENT = "com.xs.push.client.androidpn.SHOW_NOTIFICATION";//接收到的消息时显示用的系统广播intent
	public static final String PERMISSION_NOTIFICATION = "com.tordabex.conference.guangxi.permission.PUSH_NOTIFICATION";//发送和接收推送广播所需的权限
	/**
	 * Sent as the apiKey query parameter by both message-sending calls in HttpUtil.
	 */
	public static final String api_key = "YOUR_API_KEY";
	//静态值{end}

	//service服务类名{begin}
	public static final String service_name = NotificationService.class.getName();//NotificationService服务类名
	//service服务类名{end}

	//SharedPreferences文件相关{begin}
	public static final String shared_preference_name = "client_preferences";//SharedPreferences文件名
	//登录名相关
	public static String login_username = null;//登录成功的用户名
	public static final String XMPP_USERNAME = "XMPP_USERNAME";//XMPP登录用的用户名
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";//XMPP登录用的密码
	public static final String XMPP_HOST = "XMPP_HOST";//XMPP host
	public static final String XMPP_PORT = "XMPP_PORT";//XMPP port
	public static final String API_KEY = "API_KEY";//API KEY
	public static final String FROM_WHICH_ACTIVITY = "FROM_WHICH_ACTIVITY";
	public static final String FROM_WHICH_PRO_ACTIVITY = "FROM_WHICH_PRO_ACTIVITY";//连接的进度条是从哪个Activity弹出来的
	public static final String CHECK_BOX_KEEP_PASSWORD = "CHECK_BOX_KEEP_PASSWORD";//是否记住密码的复选框的值
	public static final String CHECK_BOX_AUTO_LOGIN = "CHECK_BOX_AUTO_LOGIN";//是否自动登录的复选框的值
	//系统设置
	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";//Toast是否开启
	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";//声音是否开启
	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";//通知栏信息是否显示
	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";//是否振动
	public static final String SETTINGS_CHAT_ENABLED = "SETTINGS_CHAT_ENABLED";//聊天系统是否开启
	public static final String SETTINGS_GPS_ENABLED = "SETTINGS_GPS_ENABLED";//是否获取GPS
	public static final String IS_GPS_NEVER_WARN = "IS_GPS_NEVER_WARN";//是否对于GPS不再提示
	public static final String IS_SHORTCUT_NEVER_WARN = "IS_SHORTCUT_NEVER_WARN";//是否对于快捷方式不再提示
	public static final String IS_SHORTCUT = "IS_SHORTCUT";//是否在桌面上创建快捷方式
	public static final String SETTINGS_NEVER_WARN = "SETTINGS_NEVER_WARN";//是否对于系统设置不再显示
	//系统变量设置
	public static final String DEVICE_ID = "DEVICE_ID";//设备ID
	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";//虚拟设备ID
	//SharedPreferences文件相关{end}

	//Extra相关{begin}
	//页面间传值
	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";
	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";
	public static final String MAIN_ACTIVITY = "MAIN_ACTIVITY";//主页面
	public static final String REG_ACTIVITY = "REG_ACTIVITY";//注册页面
	public static final String TO_SEND_GET_USER_LIST_ACTIVITY = "TO_SEND_GET_USER_LIST_ACTIVITY";//发送信息获取用户列表页面
	public static final String SENDED_LIST_ACTIVITY = "SENDED_LIST_ACTIVITY";//已发送信息列表页面
	public static final String RECVED_LIST_ACTIVITY = "RECVED_LIST_ACTIVITY";//已接收信息列表页面
	public static final String SENDED_DETAIL_ACTIVITY = "SENDED_DETAIL_ACTIVITY";//已发送信息信息详情页面
	public static final String RECVED_DETAIL_ACTIVITY = "RECVED_DETAIL_ACTIVITY";//已接收信息信息详情页面
	public static final String CHAT_RECORD_DETAIL_FROM_LIST_ACTIVITY = "CHAT_RECORD_DETAIL_FROM_LIST_ACTIVITY";//聊天系统消息详情(从列表进入)
	public static final String CHAT_WITH_NAME = "CHAT_WITH_NAME";//聊天人的姓名
	public static final String CHAT_WITH_USERNAME = "CHAT_WITH_USERNAME";//聊天人的用户名
	//通知消息相关
	public static final String NOTIFICATION_GPS = "NOTIFICATION_GPS";//消息的gps字段
	public static final String NOTIFICATION_TIME = "NOTIFICATION_TIME";//消息的time字段
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";//消息的message字段
	public static final String NOTIFICATION_DATA_ID = "NOTIFICATION_DATA_ID";//消息存到SQLite中的_id
	public static final String NOTIFICATION_HAVE_IMAGE = "NOTIFICATION_HAVE_IMAGE";//消息有没照片
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";//消息的uri字段
	public static final String NOTIFICATION_PICURL = "NOTIFICATION_PICURL";//消息的picurl字段
	public static final String NOTIFICATION_SEND_NAME = "NOTIFICATION_SEND_NAME";//消息的sender字段
	public static final String NOTIFICATION_SEND_USERNAME = "NOTIFICATION_SEND_USERNAME";//消息的senderUsername字段
	public static final String NOTIFICATION_RECEIVER = "NOTIFICATION_RECEIVER";//消息的receiver字段
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";//消息的icon字段
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";//apiKey
	//页面内传值
	public static final String SENDED_ID = "SENDED_ID";//已发送信息列表详情点击传值用
	public static final String RECVED_DATA_ID = "RECVED_DATA_ID";//已接收信息列表详情点击传值用
	public static final String RECV_NAME = "RECV_NAME";//接收人[昵称]
	public static final String RECV_USERNAME = "RECV_USERNAME";//接收人[用户名]
	public static final String SEND_MESSAGE = "SEND_MESSAGE";//发送给对方的信息
	public static final String RECV_MESSAGE = "RECV_MESSAGE";//准备发送对方的信息
	public static final String NOTIFIER = "NOTIFIER";
	public static final String SEND_URI = "SEND_URI";//uri
	//Extra相关{end}

	//android发布时相关
	//应用名以及版本号
	public static final String client_version = "0.7.0";
	/**
	 * Evaluates to "PushClient_v0.7.0"; LogUtil.makeLogTag prefixes its tags with it.
	 */
	public static final String client_app_name = "PushClient_v"+Constants.client_version;
	public static String client_download_url = "";//apk的下载路径

	public static ProgressDialog progressDialog = null;
	public static BufferedInputStream downloadImageBufferedInputStream = null;
	/**
	 * Overwritten by HttpUtil.downloadImage after each successful download; a failed download
	 * leaves the previous bytes here, so check that call's result before reading.
	 */
	public static byte[] downloadImageByte = null;//下载得到的本地字节数组(用于显示和上传)
	public static Bitmap downloadImageBitmap = null;

	//方法区{begin}
	/**
	 * 获取当前时间
	 * @return yyyy-MM-dd HH:mm:ss 类型的时间
	 */
	public static String getNowDataTime(){
		// A new formatter per call, using the default locale and time zone; the pattern gives
		// 24-hour, zero-padded fields, such as 09:05:03 for the time part.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Date curDate =  new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * 是否开启聊天系统
	 * @param context
	 * @return 为true表示开启,false为为开启
	 */
	public static boolean isChatEnabled(Context context){
		SharedPreferences preferences = context.getSharedPreferences(Constants.shared_preference_name,
				Context.MODE_PRIVATE);
		// Defaults to false, so chat counts as disabled until the setting has been written.
		return preferences.getBoolean(Constants.SETTINGS_CHAT_ENABLED, false);
	}

	/**
	 * 将byte[]转换为Bitmap
	 * @param imgByte
	 * @param options 压缩用的
	 * @return Bitmap
	 */
	public static Bitmap getImageFromBytes(byte[] imgByte,BitmapFactory.Options options) { 
		// Stays null when imgByte is null; BitmapFactory also returns null for bytes it cannot
		// decode, so callers must check the result.
		Bitmap bitmap = null; 
		if(imgByte != null) { 
			// Options such as a sample size shrink the decoded bitmap; without them the image
			// decodes at full size.
			if(options != null) 
				bitmap = BitmapFactory.decodeByteArray(imgByte, 0,imgByte.length,options); 
			else 
				bitmap = BitmapFactory.decodeByteArray(imgByte,0, imgByte.length); 
		} 
		return bitmap; 
	}

	/**
	 * 根据输入流读取字节数组
	 * @param inStream
	 * @return 字节数组
	 * @throws Exception 读取出错
	 */
	public static byte[] readStream (InputStream inStream) throws Exception{  
		// Copies in chunks of up to 1024 bytes until read returns -1, so the whole stream ends up
		// in memory; a 2500-byte stream may arrive as reads of 1024, 1024 and 452 bytes.
		byte[] buffer = new byte[1024];  
		int len = -1;  
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
		while ( (len=inStream.read(buffer)) != -1){   
			outStream.write(buffer,0,len);  
		}  
		byte[] data = outStream.toByteArray();  
		outStream.close();  
		// Closes the caller's stream after a full read, so it cannot be read again afterwards.
		inStream.close();  
		return  data;  
	}
	
	//获取GPS相关{begin}
	private static LocationManager locManager = null;
	/**
	 * Written both by getGps and by the listener it registers, which also reuses the static
	 * locManager to fetch the last fix when the provider comes back on.
	 */
	private static String gpsString = null;
	private static LocationListener gpsListener = null;
	/**
	 * 获取GPS数据
	 * @param context
	 * @return x,y 的格式
	 */
	public static String getGps(Context context){
		locManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Location location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// The value returned comes from the last known GPS fix at the moment of this call, or is
		// empty when there is none; the listener only refreshes gpsString between calls, and this
		// line overwrites that value.
		gpsString = updateGps(location);
		// One listener serves every call; it is registered on the first.
		if (gpsListener != null) {
			return gpsString;
		}
		gpsListener = new LocationListener(){
					public void onLocationChanged(Location location) {
						gpsString = updateGps(location);
					}
					public void onProviderDisabled(String provider) {
						// A disabled provider clears the stored position to an empty string.
						gpsString = updateGps(null);
					}
					public void onProviderEnabled(String provider) {
						gpsString =  updateGps(locManager.getLastKnownLocation(provider));
					}
					public void onStatusChanged(String provider, int status, Bundle extras) { }
				};
		// Asks for updates no more often than every 3000 ms and only after a move of 8 metres;
		// this form needs a Looper on the calling thread and a granted location permission.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 8, gpsListener);

		return gpsString;
	}
	private static String updateGps(Location location) {
		if (location != null) {
			// Longitude comes first, then latitude, each cut to 15 characters: a longitude of
			// 108.3200000000001 becomes 108.32000000000.
			return new StringBuilder().append(mySubString(String.valueOf(location.getLongitude()),15)).
			append(",").
			append(mySubString(String.valueOf(location.getLatitude()),15)).toString();
		}
		// An empty string, not null, stands for no position.
		return "";
	}
	/**
	 * 判断GPS是否开启
	 * @param context
	 * @return 为 true 表示开启,否则为false
	 */
	public static boolean gpsIsEnable(Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only reports whether the GPS provider is switched on; it says nothing about whether a
		// fix exists yet.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	private static String mySubString(String str,int length){
		String temp_str = str;
		// Truncates rather than rounds, and returns strings no longer than length unchanged.
		if(str.length()>length){
			temp_str = str.substring(0, length);
		}
		return temp_str;
	}
	//获取GPS相关{end}

	//方法区{end}

}
