/*
 * Keeps app-wide state in static fields: the current conference, current user, module list,
 * alarms, media handler, music service, and skin context and resources. The conference, user and
 * module list are also cached as JSON in SharedPreferences, so getters can rebuild them after the
 * statics are cleared. Save methods set the static field and write the JSON. Get methods return
 * the static field and read the preferences only when it is null or empty. Skin handling stores a
 * package name, builds a package context from it and takes Resources from that context. Other
 * helpers set up the image loader, check paging JSON, find a local IPv4 address and read or write
 * properties files.
 */
package com.tordabex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tordabex.config.Const;
import com.tordabex.integrate.media.core.music.MusicService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanvadex.conference.pojo.AgendaAlarmPojo;
import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.ModulePojo;
import com.lanvadex.conference.pojo.UserPojo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	public static final String SKIN_PACKAGENAME_KEY = "huiyy_skin";

	private static String skinPackageName;

	private static Context ctx;

	private static Resources resources;

	private static UserPojo currentUser;

	/**
	 * Unlike the other state this list is per instance, so exit() finishes only activities added
	 * through the same CommonUtil object.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	
	public static ConferencePojo currentConference;

	public static List<ModulePojo> modules = new ArrayList<ModulePojo>();

	public static List<AgendaAlarmPojo> agendasAlarm = null;

	private static Gson gson = new Gson();

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void exit() {
		for (Activity activity : activityList) {
			try {
				activity.finish();
			} catch (Exception e) {
				continue;
			}
		}
		// After every listed activity has been asked to finish, the whole process is ended.
		System.exit(0);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void initImageLoader(Context context) {
		// Thread priority works out to 5 - 2 = 3. LIFO runs the most recently queued image first,
		// and the memory cache keeps one size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		// ImageLoader.getInstance() has to be initialised like this before it can load images.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * save current meeting
	 * 
	 * @param conference
	 * @param context
	 * @return
	 */
	public static boolean saveMeetingInfo(ConferencePojo conference, Context context) {
		// A null conference or one with id 0 returns false, leaving the static field and
		// preferences unchanged.
		if (conference != null && conference.getId() != 0) {
			currentConference = conference;
		} else {
			return false;
		}
		// The JSON goes into a preferences file and key that are both named "meetingInfoJsonStr",
		// which getCurrentConference reads back.
		String meetingInfoJsonStr = gson.toJson(conference);
		if (meetingInfoJsonStr != null && meetingInfoJsonStr.trim().length() > 0) {
			SharedPreferences meetingInfo = context.getSharedPreferences("meetingInfoJsonStr", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = meetingInfo.edit();
			editor.putString("meetingInfoJsonStr", meetingInfoJsonStr);
			editor.commit();
		}
		return true;
	}

	/**
	 * save current user
	 * 
	 * @param userPojo
	 * @param context
	 * @return
	 */
	public static boolean saveUserInfo(UserPojo userPojo, Context context) {
		// Same rule as for conferences: a null user or id 0 returns false and nothing is stored.
		if (userPojo != null && userPojo.getId() != 0) {
			currentUser = userPojo;
		} else {
			return false;
		}
		String userInfoJsonStr = gson.toJson(userPojo);
		if (userInfoJsonStr != null && userInfoJsonStr.trim().length() > 0) {
			SharedPreferences sp_UserPojo = context.getSharedPreferences("userInfoJsonStr", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp_UserPojo.edit();
			editor.putString("userInfoJsonStr", userInfoJsonStr);
			editor.commit();
		}
		return true;
	}

	public static List<ModulePojo> getModules(Context context) {
		// Preferences are read only when the list is empty. Once entries are added to the static
		// list, later calls return it directly.
		if (modules == null) {
			modules = new ArrayList<ModulePojo>();
		}
		if (modules.size() <= 0) {
			SharedPreferences sp = context.getSharedPreferences("menuListJsonStr", Context.MODE_PRIVATE);
			String menuListJsonStr = sp.getString("menuListJsonStr", null);
			if (menuListJsonStr != null) {
				try {
					if (menuListJsonStr != null && menuListJsonStr.trim().length() > 0) {
						JSONArray jsonArray = new JSONArray(menuListJsonStr);
						modules.addAll(JsonToPojoUtils.convertToModulePojoList(jsonArray));
						Log.d("reloadbycache", "=================================重新载入缓存的Modules================================");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return modules;
	}

	/**
	 * get current meeting-----<br>
	 * 通过缓存重新载入会议信息<br>
	 * 
	 * 
	 * @param context
	 * @return
	 */
	public static ConferencePojo getCurrentConference(Context context) {
		// Reloads from preferences only when the static field is null, e.g. after the process
		// restarts; a failed parse returns null.
		if (currentConference == null) {
			SharedPreferences sp = context.getSharedPreferences("meetingInfoJsonStr", Context.MODE_PRIVATE);
			String meetingInfoJsonStr = sp.getString("meetingInfoJsonStr", null);
			if (meetingInfoJsonStr != null && meetingInfoJsonStr.trim().length() > 0) {
				try {
					JSONObject meetingInfoJsonObject = new JSONObject(meetingInfoJsonStr);
					currentConference = JsonToPojoUtils.convertToConferencePojo(meetingInfoJsonObject);
					Log.d("reloadbycache", "=================================重新载入缓存的会议信息================================");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return currentConference;
	}

	/**
	 * get current user-----<br>
	 * 获取当前用户
	 * 
	 * 
	 * @param context
	 * @return
	 */
	public static UserPojo getCurrentUser(Context context) {
		// Same lazy reload as getCurrentConference, using the "userInfoJsonStr" preferences file
		// and key.
		if (currentUser == null) {
			SharedPreferences sp = context.getSharedPreferences("userInfoJsonStr", Context.MODE_PRIVATE);
			String userInfoJsonstr = sp.getString("userInfoJsonStr", null);
			if (userInfoJsonstr != null && userInfoJsonstr.trim().length() > 0) {
				try {
					JSONObject userInfoJsonObject = new JSONObject(userInfoJsonstr);
					currentUser = JsonToPojoUtils.convertToUserPojo(userInfoJsonObject);
					Log.d("reloadbycache", "=================================重新载入缓存的当前用户================================");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return currentUser;
	}

	public static boolean saveModules(List<ModulePojo> modules, Context context) {
		if (modules == null || modules.size() == 0)
			return false;
		// Stores the caller's list object itself, so later changes the caller makes to it are seen
		// by getModules.
		CommonUtil.modules = modules;
		String menuListJsonStr = gson.toJson(modules);
		if (menuListJsonStr != null && menuListJsonStr.trim().length() > 0) {
			SharedPreferences modPreferences = context.getSharedPreferences("menuListJsonStr",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = modPreferences.edit();
			editor.putString("menuListJsonStr", menuListJsonStr);
			editor.commit();
		}
		return true;
	}
	

	public static Handler mediaHandler;

	public static Handler getMediaHandler() {
		return CommonUtil.mediaHandler;
	}

	public static void setMediaHandler(Handler handler) {
		mediaHandler = handler;
	}

	public static MusicService musicService;

	public static MusicService getMusicService() {
		return CommonUtil.musicService;
	}

	public static List<AgendaAlarmPojo> getAgendasAlarm() {
		return agendasAlarm;
	}

	public static void setAgendasAlarm(List<AgendaAlarmPojo> agendasAlarm) {
		CommonUtil.agendasAlarm = agendasAlarm;
	}

	public static void setMusicService(MusicService musicService) {
		CommonUtil.musicService = musicService;
	}

	/**
	 * 获取imsi并保存到Const.imsi
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getImsi(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		// Side effect: the value is also stored in Const.imsi for other code.
		Const.imsi = imsi;
		return imsi;
	}

	public static Context getContext(Context ctx) {
		// Only the first call's context is used; later arguments are ignored unless setContext or
		// setSkinPackageName is called.
		if (null == CommonUtil.ctx) {
			setContext(ctx);
		}
		return CommonUtil.ctx;
	}

	public static void setContext(Context ctx) {
		try {
			// Builds a context for the skin package. Any exception, such as the package not being
			// found, falls back to the given context.
			CommonUtil.ctx = ctx.createPackageContext(CommonUtil.skinPackageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			CommonUtil.ctx = ctx;
		}
	}

	public static Resources getResources(Context ctx) {
		if (null == resources) {
			// The first call re-runs setup with the current skin name; if none was set it is null,
			// so the app's own package is used.
			setSkinPackageName(skinPackageName, ctx);
		}
		return resources;
	}

	public static String getSkinPackageName() {
		return CommonUtil.skinPackageName;
	}

	public static void setSkinPackageName(String skinPackageName, Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("hg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The raw argument, possibly null, is persisted before the default below is applied.
		editor.putString(SKIN_PACKAGENAME_KEY, skinPackageName);
		editor.commit();

		// The order matters: setContext reads skinPackageName, and resources are then taken from
		// the context it built.
		CommonUtil.skinPackageName = (skinPackageName == null) ? ctx.getPackageName() : skinPackageName;
		CommonUtil.setContext(ctx);
		resources = CommonUtil.ctx.getResources();
	}

	public static boolean isLastPage(JSONObject jsonObject) {
		// optInt gives 0 for a missing key, so pageIndex 3 with totalPage 3 is true, and a
		// response lacking both keys is also true.
		return jsonObject.optInt("pageIndex") == jsonObject.optInt("totalPage");
	}
	
	public static boolean isNoData(JSONObject jsonObject) {
		// optString gives "" for a missing key, so only an explicit "0" (or numeric 0) counts as
		// no data.
		return jsonObject.optString("totalRecord").equals("0");
	}

	public static String getPsdnIp() {
		String inIp = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address found and skips IPv6; returns ""
					// if there is none or on any exception.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						inIp = inetAddress.getHostAddress().toString();
						return inIp;
					}
				}
			}
		} catch (Exception e) {
		}
		return inIp;
	}



	public static Properties readPropertiesFile(String filename) {
		Properties props = new Properties();
		try {
			File filePath = new File(filename);
			// Returns null for a missing file; on an IOException it returns whatever was loaded so
			// far.
			if (!filePath.exists()) {
				props = null;
			} else {
				InputStream fis = new FileInputStream(filePath);
				props.load(fis);
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return props;
	}

	public static void writePropertiesFile(String filename) {
		Properties props = new Properties();
		try {
			OutputStream fos = new FileOutputStream(filename);
			// Writes a fixed set of three properties, replacing any existing content of the file.
			props.setProperty("username", "myname");
			props.setProperty("password", "mypassword");
			props.setProperty("chinese", "中文");
			// 以适合使用 load 方法加载到 Properties 表中的格式，
			// 将此 Properties 表中的属性列表（键和元素对）写入输出流
			props.store(fos, "author: someone@mail.example");
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static byte[] compressBitmapJPG(byte[] bityes, int quility) {
		// Decodes the bytes and re-encodes them; the PNG variant below ignores quality because PNG
		// is lossless.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bityes, 0, bityes.length);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quility, bos);
		return bos.toByteArray();
	}

	private static byte[] compressBitmapPNG(byte[] bityes, int quility) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(bityes, 0, bityes.length);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, quility, bos);
		return bos.toByteArray();
	}
}
