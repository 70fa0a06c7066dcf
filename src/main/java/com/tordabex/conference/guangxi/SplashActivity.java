/*
 * Runs the startup screen: it picks the API base URL, checks for an app update, then logs in
 * automatically and opens either the main screen or the login screen. Control passes from onCreate
 * (optionally after a forced-logout notice) to readDataApiUrl, then to create. create starts the
 * splash-image task, the version check and the one-time shortcut. The version result either
 * continues to initMeetingData or starts DownloadUpdate. initMeetingData uses a handoff file or
 * InitDataTask, and splashStartActivity navigates only after a minimum display time. The code
 * shares state through the isAlive and splashStartTime fields, the version-code fields, and the
 * static Urls.BASE_URL and Const values.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.tordabex.config.Const;
import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.task.GetConferenceModulesTask;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.EncryptUtils;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvadex.conference.pojo.ClientVersionImagePojo;
import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.ModulePojo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;
import com.lanvadex.conference.pojo.VersionPojo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * File name of the downloaded package in the app's private files directory. DownloadUpdate
	 * deletes and rewrites it, and the install intent builds its path from the same name.
	 */
	private static final String tempfile = "hyzltmp.apk";
	private AnimationDrawable loadingAnimation;
	/**
	 * Built in initUpdateVersion. DownloadUpdate can only start from a dialog click after the
	 * version check, so the dialog exists before any download shows, fills or dismisses it.
	 */
	private ProgressDialog updateProgressDialog;
	TelephonyManager phoneMgr = null;
	/**
	 * Set by CheckVersionTask from the installed versionCode. DownloadUpdate sends it as
	 * fromversioncode.
	 */
	String fromVersionCode = "";
	/**
	 * Set from the server's version response and sent by DownloadUpdate as toversioncode.
	 */
	String toVersionCode = "";

	private SharedPreferences sharedPreferences = null;

	/**
	 * The cancel button clears this flag. That stops the download loop after its current chunk and
	 * makes DownloadUpdate.onPostExecute skip its result dialogs.
	 */
	boolean isAlive = true;
	/**
	 * Minimum splash time in milliseconds, measured from splashStartTime, which create sets.
	 * splashStartActivity sleeps off any shortfall before navigating.
	 */
	private long splashMinTime = 3000;
	private long splashStartTime = 0;
	
	public String date_format = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Created in loadImage before clientimageTask starts, because that task parses the server's
	 * begin and end times with it.
	 */
	public SimpleDateFormat sdf = null;
	public ImageView image_splash = null;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * Filled on the background thread by clientimageTask. It is read in that task's onPostExecute
	 * only when the task reported no error.
	 */
	public ClientVersionImagePojo mClientVersionImagePojo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_splash);
		String phone = getIntent().getStringExtra("phone");
		// The decrypted number becomes the global auto-login number. InitDataTask sends it to the
		// login endpoint, and it decides whether a "no meetings" result shows a dialog instead of
		// opening the login screen.
		Const.autoLoginPhoneNumber = EncryptUtils.decryptText(phone);
		Bundle data=getIntent().getExtras();
		if(data!=null){
			// When doexit is set, the user must acknowledge the forced-logout notice before
			// startup continues, so readDataApiUrl runs only from that dialog's click.
			boolean doexit = getIntent().getExtras().getBoolean("doexit");
			if (doexit) {
				IntentUtils.showDialog(SplashActivity.this, "你的帐号在别处登录，你被迫下线，请重新登录！", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						readDataApiUrl();
					}
				});
			} else {
				readDataApiUrl();
			}
		}else{
			readDataApiUrl();
		}
		
	}

	/**
	 * Must run only after Urls.BASE_URL is settled, because loadImage and the version check both
	 * build request URLs from it. sharedPreferences is assigned before createShotcutByDesktop
	 * reads it.
	 */
	private void create() {
		//注册返回上下文对象
		HttpConnectPro.SetContext(this);
		loadImage();
		phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		sharedPreferences = getSharedPreferences("hyzl", Activity.MODE_PRIVATE);
		// A stored skin index replaces the default; with no stored key, the current Const value is
		// kept.
		Const.currentSkinIndex = sharedPreferences.getInt("skinIndex", Const.currentSkinIndex);
		initView();
		Const.language = Locale.getDefault().getLanguage();
		splashStartTime = System.currentTimeMillis();
		initUpdateVersion();
		createShotcutByDesktop();
	}

	/**
	 * app.properties holds comma-separated channel labels (apinames) and base URLs (urls) at
	 * matching positions. With one URL it is used directly. With several, the chosen list index
	 * selects the URL: for urls "a,b" and labels "X,Y", tapping Y sets BASE_URL to b. With no file
	 * or no labels, BASE_URL keeps its existing value, and create still runs.
	 */
	private void readDataApiUrl() {
		Properties properties = CommonUtil.readPropertiesFile(Const.FILE_DIRROOT + "app.properties");
		if (properties != null) {
			String names = properties.getProperty("apinames");
			String apinames = "";
			try {
				// Properties hands back the text as ISO-8859-1 characters, so re-reading those
				// bytes as GBK recovers the Chinese labels. If the charset is unavailable, the
				// method returns without calling create and startup stops here.
				apinames = new String(names.getBytes("ISO-8859-1"), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			final String urls = properties.getProperty("urls");
			if (!StringUtil.isEmpty(apinames)) {
				final String[] items = apinames.split(",");
				final String[] strs = urls.split(",");
				// The branch depends on how many URLs there are, not how many labels. The chooser
				// index is applied to strs, so both lists must line up.
				if (strs.length == 1) {
					Urls.BASE_URL = strs[0];
					create();
				} else {
					new AlertDialog.Builder(this).setTitle("请选择接口通道").setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Urls.BASE_URL = strs[which];
							create();

						}
					}).show();

				}

			} else {
				create();
			}
		} else {
			create();
		}
	}

	private void initView() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starts the loading animation once the window has focus, if one has been assigned.
		if (loadingAnimation != null)
			loadingAnimation.start();
	}

	private void initUpdateVersion() {
		// The version check starts before the progress dialog is built. This works because the
		// dialog is first needed only after the user taps upgrade in the check's result dialog.
		new CheckVersionTask().execute("");
		updateProgressDialog = new ProgressDialog(this) {
			// Consumes Back and Search so that the cancel button is the only way out of a running
			// download.
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return super.dispatchKeyEvent(event);
				}
			}
		};
		updateProgressDialog.setTitle(getResources().getString(R.string.huiwutong_upfile_tip));
		updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateProgressDialog.setMax(100);
		updateProgressDialog.setCancelable(false);
		updateProgressDialog.setButton(getResources().getString(R.string.huiwutong_shareFilePreview_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing isAlive lets the download thread end its loop, and the finished task
				// will not show dialogs on the closing activity.
				isAlive = false;
				finish();
			}
		});
	}

	/**
	 * The shortcut broadcast is sent only while the stored flag is false, and the flag is then
	 * committed, so it fires once per install. The "duplicate" extra set to false asks the
	 * launcher not to add a second icon. The launch intent targets this activity by package plus
	 * local class name.
	 */
	private void createShotcutByDesktop() {
		String key = "hyy_shortcut";
		Boolean existCheck = sharedPreferences.getBoolean(key, false);
		Log.d("HYY", "existCheck=" + existCheck);
		if (!existCheck) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.huiwutong_app_name));
			shortcut.putExtra("duplicate", false);

			Intent launchIntent = new Intent(Intent.ACTION_MAIN);// 这个作为启动（打开）应用程序activity的intent
			launchIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + "."
					+ getLocalClassName()));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
			Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.huiwutong_icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

			sendBroadcast(shortcut);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(key, true);
			editor.commit();
		}

	}

	public boolean onKeyDown(int key, KeyEvent event) {
		// After the default handling, Back or Search kills the whole process rather than just
		// finishing this activity. Every key returns true, marking it consumed.
		super.onKeyDown(key, event);

		if (key == KeyEvent.KEYCODE_SEARCH || key == KeyEvent.KEYCODE_BACK) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return true;
	}

	/**
	 * Looks for a one-line handoff file of the form "userId,meetingId". For example, "12,345"
	 * gives userId 12 and meetingId 345, then loads that meeting's modules and opens
	 * AppMainActivity. A missing file, wrong shape or a zero id falls back to the normal
	 * auto-login in InitDataTask.
	 */
	private void initMeetingData() {
		BufferedReader br = null;
		boolean isExist = false;
		int meetingId = 0;
		int userId = 0;
		if (IntentUtils.checkSDcard()) {
			File file = new File("/sdcard/meetingcloud");
			if (file.exists()) {
				try {
					br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
					String info = br.readLine();
					if (StringUtil.isNotNullOrEmpty(info) && info.contains(",")) {
						String[] s = info.split(",");
						if (s.length > 1 && StringUtil.isNotNullOrEmpty(s[0]) && StringUtil.isNotNullOrEmpty(s[1])) {
							userId = Integer.parseInt(s[0]);
							meetingId = Integer.parseInt(s[1]);
							isExist = true;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				finally {
					try {
						if (br != null)
							br.close();
						// The file is deleted in finally once it exists, whether or not reading
						// succeeded, so each handoff is used at most once.
						file.delete();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// 如果文件存在, 自动进入登录日程页面.
		if (isExist && meetingId != 0 && userId != 0) {
			new GetConferenceModulesTask(this, meetingId, userId) {
				@SuppressWarnings("deprecation")
				public void after() {
					super.after();
					Intent intent = new Intent(SplashActivity.this, AppMainActivity.class);
					startActivity(intent);
					finish();
				}
			}.execute("", "0");
		} else {
			// 不存在, 执行 正常登录流程
			new InitDataTask().execute("");
		}
	}

	/**
	 * 内部类更新版本检查task
	 * 
	 */
	class CheckVersionTask extends AsyncTask<String, Integer, VersionPojo> {
		private String currentVersionName = "";

		@Override
		protected VersionPojo doInBackground(String... params) {
			VersionPojo versionPojo = null;

			String alias = "hyzl";
			String versionCode = "";
			try {// 获取当前版本号
				PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);
				versionCode = pInfo.versionCode + "";
				fromVersionCode = versionCode;
				currentVersionName = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				JSONObject jsonObj = HttpConnectPro.getHttpJsonObject(Urls.checkUpdateUrl(alias, versionCode, "")).getJSONObject("versionPojo");
				versionPojo = JsonToPojoUtils.convertToVersionPojo(jsonObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return versionPojo;
		}

		@Override
		protected void onPostExecute(VersionPojo versionPojo) {
			super.onPostExecute(versionPojo);

			// updateType 0 means no update, and startup proceeds. Type 1 is optional: the user can
			// upgrade or ignore, and ignoring continues startup. Any other type is mandatory: the
			// user can upgrade or leave. Only type 0 and "ignore" reach initMeetingData.
			if (versionPojo != null) {
				toVersionCode = versionPojo.getVersioncode();
				final Integer type = versionPojo.getUpdateType();
				String versionName = versionPojo.getVersionname();
				// The dialog text appends the current and new version names, each on its own line
				// after a leading newline.
				final String versionNameTitle = "\n" + getResources().getString(R.string.huiwutong_versionname_current) + currentVersionName + "\n" + getResources().getString(R.string.huiwutong_versionname_new) + versionName;

				// The server-supplied file path becomes the URL handed to DownloadUpdate.
				final String updateurl = versionPojo.getFilepath();
				if (type == 0) {
					initMeetingData();

				} else if (type == 1) {

					new AlertDialog.Builder(SplashActivity.this)
							.setTitle(getResources().getString(R.string.huiwutong_btn_upgrade))
							.setMessage(getResources().getString(R.string.huiwutong_splash_content1) + versionNameTitle)
							.setPositiveButton(getResources().getString(R.string.huiwutong_btn_upgrade), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new DownloadUpdate().execute(updateurl);
								}
							})
							.setNegativeButton(getResources().getString(R.string.huiwutong_btn_ignore), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									initMeetingData();
								}
							}).show();
				} else {
					new AlertDialog.Builder(SplashActivity.this).setTitle(getResources().getString(R.string.huiwutong_btn_upgrade)).setMessage(getResources().getString(R.string.huiwutong_splash_content2) + versionNameTitle)
							.setPositiveButton(getResources().getString(R.string.huiwutong_btn_upgrade), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new DownloadUpdate().execute(updateurl);
								}
							}).setNegativeButton(getResources().getString(R.string.huiwutong_appmain_goback), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();

				}
			} else
				IntentUtils.showDialog(SplashActivity.this, getResources().getString(R.string.huiwutong_splash_content3), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});// 弹出对话框告诉用户 获取不到 服务器的 数据
		}
	}

	/**
	 * 下载
	 */
	class DownloadUpdate extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String url = params[0];
			Log.d("update", "update2:" + url);
			if (URLUtil.isNetworkUrl(url)) {
				String deviceid = phoneMgr.getDeviceId();
				String imsi = phoneMgr.getSubscriberId();
				String ip = CommonUtil.getPsdnIp();
				String alias = "hyzl";
				String flag = "update";
				String type = "android";
				String model = Build.MODEL;
				String sdk = Build.VERSION.SDK;
				// The POST body is a hand-built form string. It holds the device id, subscriber
				// id, IP, alias, flag, platform, model, SDK level and the from/to version codes.
				String param = "deviceid=" + deviceid + "&imsi=" + imsi + "&ip=" + ip + "&alias=" + alias + "&flag=" + flag + "&type=" + type + "&model=" + model + "&sdk=" + sdk + "&fromversioncode=" + fromVersionCode + "&toversioncode=" + toVersionCode;
				Log.d("ClientUpdateUrl", url);
				try {
					URL myURL = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					byte[] bypes = param.getBytes();
					conn.getOutputStream().write(bypes);// 输入参数
					conn.connect();

					// The content length becomes the dialog's maximum. getContentLength gives -1
					// when the server sends no length.
					int size = conn.getContentLength();
					Log.d("TAG", "size:" + size);

					// Progress uses a two-value protocol. Code 1 sets the dialog maximum to the
					// second value, and code 2 adds the second value, a byte count, to the current
					// progress.
					publishProgress(1, size);
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is, 1024 * 16);
					if (is == null) {
						return false;
					}
					// The old package is removed first, so the new file never contains leftover
					// bytes from an earlier download.
					deleteFile(tempfile);
					FileOutputStream fos = openFileOutput(tempfile, MODE_WORLD_READABLE);// 把从服务器端获取到的APK存放在本地
					BufferedOutputStream bos = new BufferedOutputStream(fos, 512);
					byte[] buf = new byte[512];
					int numread = 0;

					// Copies in 512-byte chunks until end of stream or until cancel clears
					// isAlive. A cancelled download still returns true, but onPostExecute then
					// does nothing because isAlive is false.
					do {
						numread = bis.read(buf);
						if (numread <= 0) {
							break;
						}
						bos.write(buf, 0, numread);
						publishProgress(2, numread);
					} while (isAlive);
					bos.flush();
					try {
						if (is != null)
							is.close();
						if (fos != null) {
							fos.close();
						}
						if (bos != null) {
							bos.close();
						}
						if (bis != null) {
							bis.close();
						}
						if (conn != null) {
							conn.disconnect();
						}
					} catch (Exception ex) {
						Log.e("getDataSource", "error: " + ex.getMessage(), ex);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			if (isAlive && !SplashActivity.this.isFinishing()) {
				updateProgressDialog.dismiss();
				if (isSuccess) {
					new AlertDialog.Builder(SplashActivity.this).setTitle(getResources().getString(R.string.huiwutong_download_complate)).setMessage(getResources().getString(R.string.huiwutong_splash_content4))

					.setPositiveButton(getResources().getString(R.string.huiwutong_splash_content5), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Clearing the inherited mShowing flag makes the Dialog treat
								// itself as already hidden. This dismiss and the automatic one
								// after the click then leave the prompt on screen, so the user can
								// start the installer again.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
								dialog.dismiss();
							} catch (Exception e) {
								// dialog将保持打开状态
							}
							// 安装APK
							Intent installintent = new Intent(Intent.ACTION_VIEW);
							// Points at the same private-files location that openFileOutput wrote
							// to, built from the fixed package data path plus tempfile.
							installintent.setDataAndType(Uri.parse("file:///data/data/com.tordabex.conference.guangxi/files/" + tempfile), "application/vnd.android.package-archive");
							startActivity(installintent);
						}
					}).setNegativeButton(getResources().getString(R.string.huiwutong_appmain_goback), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();

				} else {
					new AlertDialog.Builder(SplashActivity.this).setTitle(getResources().getString(R.string.huiwutong_download_faile)).setMessage(getResources().getString(R.string.huiwutong_splash_content6)).setPositiveButton(getResources().getString(R.string.huiwutong_button_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();

				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the progress code published in doInBackground, and values[1] is its
			// payload.
			if (values[0] == 1) {
				updateProgressDialog.setMax(values[1]);
			} else if (values[0] == 2) {
				updateProgressDialog.setProgress(updateProgressDialog.getProgress() + values[1]);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the background transfer starts, so the first progress
			// update always has a visible dialog.
			updateProgressDialog.show();
		}
	}

	/**
	 * 内部类初始化数据task
	 * 
	 */
	class InitDataTask extends AsyncTask<String, Integer, Integer> {
		// 0:失败
		// 1:一个会议 转向主界面
		// 2:多个会议 转向登陆界面
		// 3:该用户没有参与任何会议
		// 5:未取到登录账号 转向登陆界面
		String phoneNum = null;
		/**
		 * These lists are filled in doInBackground and read in onPostExecute: the first entries
		 * for result 1, and the whole lists for result 2.
		 */
		String imsi = null;
		List<UserPojo> userList = null;
		List<ConferencePojo> meetinglist = null;
		List<ModulePojo> moduleList = null;

		@Override
		protected Integer doInBackground(String... params) {
			imsi = "";
			String ip = CommonUtil.getPsdnIp();
			Integer result = 0;
			JSONObject jsonObj;
			try {
				jsonObj = HttpConnectPro.getHttpJsonObject(Urls.getUserLogin(imsi, Const.autoLoginPhoneNumber, ip)).getJSONObject("autoLogin");
				meetinglist = JsonToPojoUtils.convertToConferencePojoList(jsonObj.getJSONArray("conferencePojos"));
				phoneNum = jsonObj.getString("loginId");
				if (StringUtil.isNotNullOrEmpty(phoneNum)) {
					userList = JsonToPojoUtils.convertToUserPojoList(jsonObj.getJSONArray("userPojos"));
					// Both the user list and the meeting list must be non-empty. If either is null
					// or empty, the result is 3.
					if (userList != null && userList.size() > 0 && meetinglist != null && meetinglist.size() > 0) {
						if (meetinglist != null && meetinglist.size() == 1) {// 一个会议
							result = 1;// 一个会议
							JSONArray array = jsonObj.getJSONArray("modulesPojos");
							moduleList = JsonToPojoUtils.convertToModulePojoList(array);
							CommonUtil.setAgendasAlarm(GetConferenceModulesTask.alarms(SplashActivity.this, meetinglist.get(0),
									jsonObj.optJSONArray("agendaAlarmList")));
							IntentUtils.downloadTopBanner(SplashActivity.this, meetinglist.get(0));
						} else {
							result = 2;// 多个会议
						}
					} else {
						result = 3;// 该用户没有参与任何会议
					}
				} else {
					result = 5;
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 0) {
				IntentUtils.showDialog(SplashActivity.this, getResources().getString(R.string.huiwutong_splash_content7), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			} else {
				Bundle bundle = new Bundle();
				final Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				switch (result) {
				case 1:
					intent.setClass(SplashActivity.this, AppMainActivity.class);
					boolean resultMeeting = CommonUtil.saveMeetingInfo(meetinglist.get(0), SplashActivity.this);
					boolean resultUser = CommonUtil.saveUserInfo(userList.get(0), SplashActivity.this);
					if (resultMeeting && resultUser) {
						if (moduleList == null) {
							IntentUtils.showDialog(SplashActivity.this, getResources().getString(R.string.huiwutong_splash_content8), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									System.exit(0);
								}
							});
							return;
						} else if (moduleList.size() > 0) {
							CommonUtil.saveModules(moduleList, SplashActivity.this);
						} else {
							IntentUtils.showDialog(SplashActivity.this, getResources().getString(R.string.huiwutong_splash_content9), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									System.exit(0);
								}
							});
							return;
						}

					} else {
						IntentUtils.showDialog(SplashActivity.this, getResources().getString(R.string.huiwutong_splash_content_save), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								System.exit(0);
							}
						});
						return;
					}
					break;
				case 2:
					LoginActivity.makeIntentData(bundle, result, false, phoneNum);
					LoginActivity.userList = userList;
					LoginActivity.meetingList = meetinglist;
					break;
				case 3:
					LoginActivity.makeIntentData(bundle, result, false, phoneNum);
					break;
				case 5:
					LoginActivity.makeIntentData(bundle, result, true, phoneNum);
					break;
				}
				intent.putExtras(bundle);
				// When an auto-login number was supplied, result 3 does not navigate here. Its
				// dialog tries to open another installed package's launcher activity, and any
				// failure, such as the package being absent, is swallowed. Every other case
				// navigates through splashStartActivity.
				if (!StringUtil.isNullOrTrimEmpty(Const.autoLoginPhoneNumber)) {
					if (result == 3) {
						IntentUtils.showDialog(SplashActivity.this, "没有可参加的会议！", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Intent mainIntent = getPackageManager().getLaunchIntentForPackage("com.hvgroup.android.mportal_cmcc_guangxi");
									mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(mainIntent);
								} catch (Exception e) {
								}

							}
						});
					} else {
						splashStartActivity(intent);
					}
				} else {
					splashStartActivity(intent);
				}
			}
		}

	}

	/**
	 * Sleeps on a background thread until splashMinTime has passed since splashStartTime. For
	 * example, if the work finished at 1200 ms, it sleeps 1800 ms. It then starts the target and
	 * finishes the splash, so Back does not return to it.
	 */
	private void splashStartActivity(final Intent intent) {
		new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				long num = System.currentTimeMillis() - splashStartTime;
				if (num < splashMinTime) {
					try {
						System.out.println("=======需要等待时间 " + (splashMinTime - num) + " 毫秒======");
						Thread.sleep(splashMinTime - num);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				startActivity(intent);
				finish();

			}
		}.execute("");
	}
	

	@SuppressLint("SimpleDateFormat")
	public void loadImage() {
		image_splash = (ImageView) this.findViewById(R.id.image_splash);
		sdf = new SimpleDateFormat(date_format);
		 options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.huiwutong_splash_bg)
		.showImageOnFail(R.drawable.huiwutong_splash_bg).resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();

		// 从后台取相应的图片到闪屏
		String url = Urls.getClientimage("hyzl");
		 new clientimageTask().execute(url);

	}

	/*
	 * 获取后台图片的接口
	 */
	class clientimageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String json = HttpConnect.postHttpDataByHttpClient(params[0], null);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject jsonsub = jsonObject.getJSONObject("messageInfo");
				if (jsonsub.getString("code").equals("0")) {
					JSONObject jsonImage = jsonObject.getJSONObject("clientVersionImage");
					mClientVersionImagePojo = new ClientVersionImagePojo();
					String str_endTime = jsonImage.getString("endTime");
					String str_beginTime = jsonImage.getString("beginTime");
					String imagePath = jsonImage.getString("imagePath");

					mClientVersionImagePojo.setBeginTime(str_beginTime);
					mClientVersionImagePojo.setEndTime(str_endTime);
					mClientVersionImagePojo.setImagePath(Urls.BASE_URL + imagePath);

					Date data_beginTime = sdf.parse(str_beginTime);
					Date data_endTime = sdf.parse(str_endTime);

					String formatdate = sdf.format(new Date());
					Date loadDate = sdf.parse(formatdate);
					if (loadDate.compareTo(data_beginTime)>=0 && loadDate.compareTo(data_endTime) <= 0) {
						mClientVersionImagePojo.setShow(true);
					} else {
						mClientVersionImagePojo.setShow(false);
					}

				} else {
					result = jsonsub.getString("message");
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = e.getMessage();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				if (mClientVersionImagePojo.getIsShow()) {
					imageLoader.displayImage(mClientVersionImagePojo.getImagePath(), image_splash, options);
				}
			}

		}
	}
}
