/*
 * Runs the main screen of a conference app. It builds a bottom module bar: a scrolling gallery
 * holds the first modules, and a hidden "more" grid holds the rest. It fills an image carousel
 * with the conference pictures fetched from the server and starts the background services. It then
 * registers and logs in a push user, and turns the push broadcasts it receives into status-bar
 * notifications. onCreate must fill the static moduleViews map before the module views are built,
 * and must run initView before initData, because initData adds the pager into the layout that
 * initView finds. Push setup is a chain of steps: RegAPNThread, then regHandler, then
 * ApnLoginThread, then apnLoginHandler, then registerNotificationReceiver.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.config.Const;
import com.tordabex.exception.ErrHandler;
import com.tordabex.expand.gallerywidget.GalleryWidgetAdapterView;
import com.tordabex.expand.gallerywidget.ModuleItemNavAdapter;
import com.tordabex.expand.universalimageloader.photoview.HackyViewPager;
import com.tordabex.expand.viewgroup.AbsActivityGroup;
import com.tordabex.heartbeat.HeartBeat;
import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.integrate.xs.push.client.androidpn.ServiceManager;
import com.tordabex.integrate.xs.push.client.db.DBUtil;
import com.tordabex.integrate.xs.push.client.util.Constants;
import com.tordabex.integrate.xs.push.client.util.HttpUtil;
import com.tordabex.receiver.ExitListenerReceiver;
import com.tordabex.task.GetPicAsyncTask;
import com.tordabex.utils.ApnUtils;
import com.tordabex.utils.BitmapUtils;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.ManageActivityUtils;
import com.tordabex.utils.SkinUtils;
import com.tordabex.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvadex.conference.pojo.ConferenceImagePojo;
import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.ModulePojo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Module screens are launched either as standalone activities or hosted inside this group through
 * launchActivity or launchNewActivity. A class listed in Const.activityList_NotViewGroup is always
 * started standalone.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class AppMainActivity extends AbsActivityGroup {
	
	private TextView tv_meetingName;// 会议名称
	public ImageView img_user;
	/**
	 * GetImageTask treats a messageInfo.code equal to this value as success; any other code leaves
	 * the image list empty.
	 */
	public static final String str_code = "0"; // 返回码
	// menu item id
	private static final int menu_item1 = 1;
	private static final int menu_item2 = 2;
	private static final int menu_item3 = 3; // 退出app
	private static final int menu_item5 = 5;
	/**
	 * ExitListenerReceiver is registered for this broadcast action in initData and unregistered in
	 * onDestroy.
	 */
	public static final String EXIT_ACTION = "exit_action";//退出广播
	/**
	 * Used when the switch-meeting list is opened and matched again in onActivityResult.
	 */
	private static final int REQUESTCODE_SWITCHMEETING = 201; // 切换会议
	/**
	 * Maps a module id to the item view that shows it. addMoreModuleViews fills it for grid items,
	 * and refreshModuleIconState(View) adds each clicked view. It is static, so every instance
	 * shares it, and onCreate replaces it with a new map.
	 */
	public static Map<Integer, View> moduleViews;
	private MenuItem menu_skin;
	private MenuItem menu_exit;
	private MenuItem menu_setting;
	private MenuItem menu_othermeetings;

	/**
	 * Once the module count exceeds this, the gallery shows only count minus one modules and the
	 * grid takes the rest. With 8 modules, the gallery shows indices 0 to 3 and the grid shows
	 * indices 4 to 7.
	 */
	private final int navigationModuleCount = 5;
	/**
	 * Number of cells in each row of the more grid; the grid list is padded with nulls to a
	 * multiple of this.
	 */
	private final int navigationModuleCount_more = 5;
	private GalleryWidgetAdapterView moduleNavGallery;
	private LinearLayout modulesNavLayout;
	private ModuleItemNavAdapter adapter;
	private LinearLayout moreLayout;
	private LinearLayout moreModulesLayout;



	/**
	 * Passed to ModuleItemNavAdapter and used by getMoreModuleView to resolve drawables named
	 * "pic" plus the icon's file name.
	 */
	protected SkinUtils skin = new SkinUtils(this);
	public int request_code_number = 100;// 启动activity的请求码

	/**
	 * Written by GetImageTask on its background thread and read by ImagePagerAdapter after
	 * onPostExecute attaches the adapter.
	 */
	public List<ConferenceImagePojo> listImage = null;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	LinearLayout viewpageLayout = null;
	ViewPager pager;
	ImagePagerAdapter imagePagerAdapter = null;
	/**
	 * Page made current when the adapter is attached in onPostExecute.
	 */
	public int pagerPosition = 0;
	public ViewGroup linearlayout_circle;
	/**
	 * Indicator dots, one per image, in the same order as the pages; onPageSelected uses this
	 * index to pick which dot is lit.
	 */
	List<ImageView> list_image_view = null;
	public Resources resources = null;
	
	/**
	 * Holds the device API level once onCreate parses it; addNotificaction compares it with Jelly
	 * Bean to choose the notification path.
	 */
	public int sysVersion=10;
	
	int year = 0;
	int month = 0;
	int day = 0;
	AlarmManager alarmManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Build.VERSION.SDK is a string, so it is parsed here to allow the numeric comparison in
		// addNotificaction.
		sysVersion=Integer.parseInt(Build.VERSION.SDK);
		// The map must exist before initModuleViews, because addMoreModuleViews stores grid item
		// views into it.
		moduleViews = new HashMap<Integer, View>();
		initModuleViews();
		// Must come before initData, which adds the pager into the viewpageLayout looked up here.
		initView();
		initData();
		startService(); // 启动service
		IntentUtils.addAppLanuchNotify(this);
		// From here on, uncaught exceptions on threads without their own handler go to ErrHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ErrHandler(this)); // 异常捕获
		initApn(); // 初始化推送服务
	}
	/**
	 * 初始化apn推送服务
	 */
	private void initApn() {
		// These ApnUtils statics are shared: the push login handler later calls serviceManager
		// through them.
		ApnUtils.dbUtil = new DBUtil(this);
		ApnUtils.serviceManager = new ServiceManager(this);
		// Opens the registration progress dialog with RegAPNThread. The dialog is closed by
		// regHandler, which RegAPNThread messages with its result.
		Constants.progressDialog = IntentUtils.openProgressDialog(this, new RegAPNThread(), ". . . 正在注册消息推送. . .");
	}

	private void initData() {
		// "hyy" preferences are kept in the sharedPreferences field declared further down.
		sharedPreferences = getSharedPreferences("hyy", Activity.MODE_PRIVATE);
		receiver = new ExitListenerReceiver();
		IntentFilter filter = new IntentFilter(EXIT_ACTION);
		// A failed registration is ignored, and onDestroy swallows failures to unregister in the
		// same way.
		try {
			registerReceiver(receiver, filter);
		} catch (Exception e) {
		}

		resources = getResources();
		listImage = new ArrayList<ConferenceImagePojo>();
		list_image_view = new ArrayList<ImageView>();
		// Built in code rather than inflated, then placed into the carousel container from the
		// layout.
		pager = new HackyViewPager(this);
		viewpageLayout.addView(pager);
		// Both an empty URI and a failed load show the default subject picture. RGB_565 stores 2
		// bytes per pixel instead of 4, and each image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.huiwutong_appmain_subjectpic)
				.showImageOnFail(R.drawable.huiwutong_appmain_subjectpic)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// Keeps the dots in step with the pager: only the dot whose index equals the selected page
		// gets the "on" drawable.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressLint("NewApi")
			public void onPageSelected(int arg0) {
				pager.setCurrentItem(arg0);

				for (int i = 0; i < list_image_view.size(); i++) {
					ImageView imageView = list_image_view.get(i);
					if (i == arg0) {
						imageView.setImageDrawable(resources.getDrawable(
								R.drawable.huiwutong_circle_on));
					} else {
						imageView.setImageDrawable(resources.getDrawable(
								R.drawable.huiwutong_circle_off));
					}

				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The image list URL depends on the current conference id; GetImageTask posts to it off
		// the main thread.
		String getImageUrl = Urls.findConImage(CommonUtil.getCurrentConference(
				this).getId());
		new GetImageTask().execute(getImageUrl);
	}

	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the foreground, so the new-message notification is
		// cleared on every return.
		ManageActivityUtils.INSTANCE.popupAll(this);

		IntentUtils.removeNewMessageNotify(this);
	}

	/**
	 * 查找会议图片
	 * 
	 */
	class GetImageTask extends AsyncTask<String, Void, String> {
		/**
		 * Expects JSON with messageInfo.code and a conImageList array of objects holding
		 * imagePath. Each path is prefixed with Urls.BASE_URL, so a path "/p/1.jpg" becomes
		 * BASE_URL + "/p/1.jpg". Any network or JSON exception is printed, and entries added
		 * before it stay in listImage. The method returns null in every case; the result is not
		 * used.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				String json = HttpConnect.postHttpDataByHttpClient(params[0],
						null);
				JSONObject jsonObject = new JSONObject(json);
				String code = jsonObject.getJSONObject("messageInfo")
						.getString("code");
				if (code.equals(str_code)) {// 成功
					JSONArray jsonArray = jsonObject
							.getJSONArray("conImageList");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							ConferenceImagePojo mConferenceImagePojo = new ConferenceImagePojo();
							JSONObject imagesub = jsonArray.getJSONObject(i);
							String imageUrl = Urls.BASE_URL
									+ imagesub.getString("imagePath");
							mConferenceImagePojo.setImagePath(imageUrl);
							listImage.add(mConferenceImagePojo);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public GetImageTask() {

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With an empty list, no dots are added and no adapter is set, so the carousel stays
			// blank.
			if (listImage.size() > 0) {
				for (int i = 0; i < listImage.size(); i++) {
					ImageView imageView = new ImageView(AppMainActivity.this);
					if (i == 0) {
						imageView.setImageDrawable(resources
								.getDrawable(R.drawable.huiwutong_circle_on));
					} else {
						imageView.setImageDrawable(resources
								.getDrawable(R.drawable.huiwutong_circle_off));
					}
					// Dots are 15 by 15 pixels with 2-pixel side margins; the first one starts lit
					// to match page 0.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							15, 15);
					params.setMargins(2, 0, 2, 0);
					list_image_view.add(imageView);

					linearlayout_circle.addView(imageView, params);
				}
				if (list_image_view.size() > 0) {
					linearlayout_circle.setVisibility(View.VISIBLE);
				} else {
					linearlayout_circle.setVisibility(View.GONE);
				}

				// The adapter is attached only after listImage is complete, so getCount reflects
				// the final list.
				imagePagerAdapter = new ImagePagerAdapter();
				pager.setAdapter(imagePagerAdapter);
				pager.setCurrentItem(pagerPosition);

			}
		}
	}

	/**
	 * Serves one page per listImage entry and inflates a new page layout for each position. It
	 * uses the older PagerAdapter overloads that take a View container.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listImage.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			View imageLayout = getLayoutInflater()
					.inflate(
							R.layout.huiwutong_product_detail_activity_vpager_item,
							null);
			// The page layout must contain vpager_iamge and vpager_loading, or these casts and
			// later calls fail.
			ImageView mPhotoView = (ImageView) imageLayout
					.findViewById(R.id.vpager_iamge);
			final ProgressBar mProgressBar = (ProgressBar) imageLayout
					.findViewById(R.id.vpager_loading);

			String url = listImage.get(position).getImagePath();
			// The progress bar shows while loading and hides on completion or failure. On failure
			// every FailReason branch is empty, so options supplies the fallback picture.
			imageLoader.displayImage(url, mPhotoView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							mProgressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							switch (failReason.getType()) {
							case IO_ERROR:
								break;
							case DECODING_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								break;
							case UNKNOWN:
								break;
							}
							mProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							mProgressBar.setVisibility(View.GONE);
						}
					});

			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the inflated layout itself, so a view matches only its own
			// page.
			return view.equals(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * Reads the conference's "lng,lat" text (longitude first) and fills intent with
	 * MeetingRoomMapByZoom extras. For "108.3,22.8" it gets lng 108.3 and lat 22.8. It returns
	 * false after a toast when the text is null, blank or has no comma. It returns false silently
	 * when a part fails to parse, or when the split gives other than two parts: "1,2,3" gives
	 * three, and "1," gives one because trailing empty strings are dropped.
	 */
	private static boolean makeMeetingPointData(Activity activity, Intent intent) {
		boolean dostart = false;
		String latAndLng = CommonUtil.getCurrentConference(activity)
				.getLatAndLng();
		if (latAndLng == null || latAndLng.trim().length() == 0
				|| !latAndLng.contains(",")) {
			Toast.makeText(activity,
					activity.getResources()
							.getString(R.string.huiwutong_openmap_faile),
					Toast.LENGTH_SHORT).show();
			return dostart;
		}
		String[] s = latAndLng.split(",");
		if (s.length == 2) {
			String latStr = s[1];
			String lngStr = s[0];
			Double lat, lng;
			try {
				lat = Double.parseDouble(latStr);
				lng = Double.parseDouble(lngStr);
			} catch (Exception e) {
				return dostart;
			}
			String name = "";
			String address = CommonUtil.getCurrentConference(activity)
					.getAddress();
			Bundle b = MeetingRoomMapByZoom.makeIntentData(lat, lng, name,
					address);
			intent.putExtras(b);
			dostart = true;
		}
		return dostart;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.huiwutong_appmain;
	}

	/**
	 * Runs when the window gains focus. If nothing is hosted yet, it selects gallery item 0, but
	 * only when the first module maps to an activity hosted in this group; this relies on the
	 * module list having an entry. Otherwise it reads the hosted view's tag as a module id and
	 * highlights that module's item.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (container != null) {
				if (container.getChildCount() == 0) {
					// 获取第一个模块的id
					{
						boolean dostart = false;
						List<ModulePojo> modules = CommonUtil
								.getModules(AppMainActivity.this);
						ModulePojo pojo = modules.get(0);
						Integer functionid = pojo.getFunctionid();
						Class<?> cls = Const.functionActivitys.get(functionid);
						if (cls != null
								&& !Const.activityList_NotViewGroup
										.contains(cls)) {
							dostart = true;
						}
						if (dostart) {
							//显示第一个
							moduleNavGallery.setSection(0);
						}
					}
				} else {
					View v = container.getChildAt(0);
					Object obj = v.getTag();
					if (obj != null) {// 选中第一个模块
						// The tag's string form must be a whole number, or parseInt throws.
						int moduleid = Integer.parseInt(obj.toString());
						refreshModuleIconState(moduleid);
					}
				}
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Also re-run after a meeting switch, so the title shows the new current conference.
	 */
	private void initView() {
		tv_meetingName = (TextView) findViewById(R.id.tv_meetingName);
		tv_meetingName.setText(CommonUtil.getCurrentConference(this).getName());
		img_user = (ImageView) findViewById(R.id.img_user);
		viewpageLayout = (LinearLayout) findViewById(R.id.main_viewpageLayout);
		linearlayout_circle = (ViewGroup) findViewById(R.id.linearlayout_circle);
		moreModulesLayout = (LinearLayout) findViewById(R.id.moreModulesLayout);

		if (Const.BG_FILEPATH != null && Const.BG_FILEPATH.trim().length() > 0) {
			Drawable.createFromPath(Const.BG_FILEPATH);
		}

		// 跳转到设置页面
		img_user.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(AppMainActivity.this,
						SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Back is always consumed and opens the exit dialog instead of closing the screen; the check
	 * reads event.getKeyCode rather than keyCode.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
			IntentUtils.showExitDialog(this);
		}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		super.onDestroy();
		IntentUtils.removeAppLanuchNotify(this);
		stopService();
		try {
			// notificationReceiver exists only after a successful push login, hence the null
			// check; the exit receiver is always unregistered.
			if (notificationReceiver != null) {
				unregisterReceiver(notificationReceiver);
			}
			unregisterReceiver(receiver);
		} catch (Exception e1) {
		}
	}

	/**
	 * Starts AlarmService, TService and the heartbeat each time it is called from onCreate.
	 */
	public void startService() {
		Intent it = new Intent(this, AlarmService.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(it);

		// start TService
		Intent tServiceIntent = new Intent(this, TService.class);
		tServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(tServiceIntent);
		HeartBeat.start(this);
		// start AlarmService
		Intent alarmManegerServiceIntent = new Intent(this, AlarmService.class);
		alarmManegerServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(alarmManegerServiceIntent);
	}

	/**
	 * Only TService is stopped here; neither AlarmService nor the heartbeat is stopped in this
	 * class.
	 */
	private void stopService() {
		Intent i = new Intent(this, TService.class);
		stopService(i);
	}

	/**
	 * Menu order values put switch meeting first, settings second and exit third. Each listener
	 * returns false, so normal menu handling also proceeds.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu_skin = menu
				.add(Menu.NONE,
						menu_item2,
						Menu.NONE,
						getResources().getString(
								R.string.huiwutong_appmain_change_skin))
				.setIcon(R.drawable.huiwutong_menu_skin);
		menu_othermeetings = menu
				.add(Menu.NONE,
						menu_item5,
						1,
						getResources().getString(
								R.string.huiwutong_switchmeeting))
				.setIcon(R.drawable.huiwutong_menu_othermeetings);
		menu_exit = menu
				.add(Menu.NONE,
						menu_item3,
						3,
						getResources().getString(
								R.string.huiwutong_appmain_goback))
				.setIcon(R.drawable.huiwutong_menu_exit);
		menu_setting = menu
				.add(Menu.NONE, menu_item1, 2,
						getResources().getString(R.string.huiwutong_setting))
				.setIcon(android.R.drawable.ic_menu_manage);

		menu_setting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem arg0) {
				Intent intent = new Intent(AppMainActivity.this,
						SettingActivity.class);
				startActivity(intent);
				return false;
			}
		});

		menu_othermeetings
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem arg0) {
						Intent intent = new Intent(AppMainActivity.this,
								SwitchMeetingListActivity.class);
						Bundle b = new Bundle();
						// The switch-meeting screen gets this item's title through the "title"
						// extra.
						b.putString("title", menu_othermeetings.getTitle()
								.toString());
						intent.putExtras(b);
						startActivityForResult(intent, REQUESTCODE_SWITCHMEETING);
						return false;
					}
				});

		menu_exit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem arg0) {
				IntentUtils.showExitDialog(AppMainActivity.this);
				return false;
			}
		});

		menu_skin.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem arg0) {

				new AlertDialog.Builder(AppMainActivity.this)
						.setIcon(R.drawable.huiwutong_icon)
						.setTitle(
								getResources().getString(
										R.string.huiwutong_appmain_choose_skin))
						.setItems(Const.SKINS_NAME,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				return false;
			}
		});
		// The skin item is built with a listener but hidden before the menu is shown.
		menu_skin.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	
	

	/**
	 * Only a RESULT_OK return from the meeting switch acts here. initView updates the title, and
	 * the launch notification is added again; the module bar and carousel are not rebuilt.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_SWITCHMEETING:// 切换会议
				// 1.刷新界面
				initView();
				// 2.同时添加到通知栏目
				IntentUtils.addAppLanuchNotify(this);
				break;
			}
		}
	}

	/**
	 * apn 推送广播
	 * 
	 */
	private ApnpushBroadcastReciver notificationReceiver;

	/**
	 * Registered for three push actions but acts only on SHOW_NOTIFICATION; clicked and cleared
	 * broadcasts pass through unhandled.
	 */
	private class ApnpushBroadcastReciver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("com.xs.push.client.androidpn.SHOW_NOTIFICATION".equals(action)) {
				final String notificationMessage = intent
						.getStringExtra("NOTIFICATION_MESSAGE");
				final String notificationDataId = intent
						.getStringExtra("NOTIFICATION_DATA_ID");

				// 推送返回信息给服务器
				IQ result = new IQ() {
					@Override
					public String getChildElementXML() {
						return null;
					}
				};
				result.setType(IQ.Type.RESULT);
				result.setPacketID(notificationDataId);
				result.setTo(Constants.login_username);
				try {
					Constants.xmppManager.getConnection().sendPacket(result);
					Log.i("AppMainActivity", "Receipt was sended...");
				} catch (Exception e) {
					Log.i("AppMainActivity", "Receipt Exception...");
				}

				// 共享文件消息不处理；被迫下线则退出并跳转，其余消息发送到通知栏
				if (notificationMessage
						.startsWith("sharefile_previewpage:")) {

				} else if (notificationMessage
						.startsWith("你的帐号在别处登录，你被迫下线")) {
					Intent loginIntent = new Intent(
							AppMainActivity.this, SplashActivity.class);
					loginIntent.putExtra("doexit", true);
					loginIntent.putExtra("message", notificationMessage);
					new Thread(new Runnable() {
						@Override
						public void run() {
							IntentUtils.exitApp(AppMainActivity.this);
						}
					}).start();

					AppMainActivity.this.startActivity(loginIntent);
				} else {
					addNotificaction(notificationMessage);
				}
			}
		}
	}

	/**
	 * Fields are set when the object is built in initApn, on the main thread. The push username is
	 * the user id as text, the password is the login id, and the name joins meeting id and user
	 * name, for example meeting 7 and name U gives "7_U". Results 0, 1 and 2 are forwarded to
	 * regHandler; any other value sends nothing.
	 */
	private class RegAPNThread implements Runnable {

		UserPojo user = CommonUtil.getCurrentUser(AppMainActivity.this);
		ConferencePojo meeting = CommonUtil
				.getCurrentConference(AppMainActivity.this);
		String username = "" + user.getId();
		String password = user.getLoginid();
		String name = meeting.getId() + "_" + user.getName();
		String email = "";

		@Override
		public void run() {
			switch (HttpUtil.regOrModify("reg", username, password, name, email)) {
			case 0:
				regHandler.sendEmptyMessage(0);
				break;
			case 1:// 用户名存在 则为修改
				regHandler.sendEmptyMessage(1);
				break;
			case 2:
				regHandler.sendEmptyMessage(2);
			default:
				break;
			}
		}
	}

	/**
	 * Codes 0 and 1 both count as registered; 1 means the user already existed. The credentials
	 * are saved in ApnUtils and in client_preferences under the XMPP keys, and only then does the
	 * login chain start. Code 2 clears the credentials, and no login is tried.
	 */
	private Handler regHandler = new Handler() {
		public void handleMessage(Message msg) {
			IntentUtils.closeProgressDialog(Constants.progressDialog);
			if (msg.what == 0 || msg.what == 1) {
				ToastUtil.show(AppMainActivity.this, "注册消息推送用户成功");
				UserPojo user = CommonUtil.getCurrentUser(AppMainActivity.this);
				ApnUtils.apnUsername = "" + user.getId();
				ApnUtils.apnPassword = user.getLoginid();

				SharedPreferences sharedPrefs = getSharedPreferences(
						"client_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("XMPP_USERNAME",
						ApnUtils.apnUsername);
				editor.putString("XMPP_PASSWORD",
						ApnUtils.apnPassword);
				editor.commit();
				
				Constants.progressDialog = IntentUtils
						.openProgressDialog(AppMainActivity.this,
								new ApnLoginThread(ApnUtils.apnUsername,ApnUtils.apnPassword),
								". . . 正在登录消息推送 . . .");
			} else if (msg.what == 2) {
				ApnUtils.apnUsername="";
				ApnUtils.apnPassword="";
			}
		}
	};

	/**
	 * Carries the credentials regHandler just saved; HttpUtil.login runs on whatever thread
	 * openProgressDialog uses for it.
	 */
	private class ApnLoginThread implements Runnable {

		private String username;
		private String password;

		public ApnLoginThread(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		public void run() {
			switch (HttpUtil.login(username, password)) {
			case 0:
				apnLoginHandler.sendEmptyMessage(0);
				break;
			case 1:
				apnLoginHandler.sendEmptyMessage(1);
				break;
			case 2:
				apnLoginHandler.sendEmptyMessage(2);
			default:
				break;
			}
		}
	}

	/**
	 * Code 1 sets Constants.login_username, which the receiver uses as the receipt target, before
	 * the push service starts and the receiver is registered. Code 0 is login failure and code 2
	 * is a network error; both just show a toast.
	 */
	private Handler apnLoginHandler = new Handler() {
		public void handleMessage(Message msg) {

			IntentUtils.closeProgressDialog(Constants.progressDialog);
			switch (msg.what) {
			case 0: // 登录失败
				ToastUtil.show(AppMainActivity.this, "消息推送登录验证失败");
				break;
			case 1:// 登录成功
				Constants.login_username = ApnUtils.apnUsername;
				ToastUtil.show(AppMainActivity.this, "消息推送登录验证成功");
				ApnUtils.serviceManager.setNotificationIcon(R.drawable.huiwutong_notification);
				ApnUtils.serviceManager.startService();
				registerNotificationReceiver(); // 打开消息推送接收器（注册广播）
				break;
			case 2:
				ToastUtil.show(AppMainActivity.this, "消息推送登录网络异常");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 注册广播
	 */
	private void registerNotificationReceiver() {
		// Senders of these broadcasts must hold Constants.PERMISSION_NOTIFICATION for this
		// receiver to receive them.
		notificationReceiver = new ApnpushBroadcastReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xs.push.client.androidpn.SHOW_NOTIFICATION");
		filter.addAction("com.xs.push.client.androidpn.NOTIFICATION_CLICKED");
		filter.addAction("com.xs.push.client.androidpn.NOTIFICATION_CLEARED");
		registerReceiver(notificationReceiver, filter, Constants.PERMISSION_NOTIFICATION, null);
	}

	public RemoteViews bigView = null;
	public Notification notification = null;
	public Notification.Builder builder = null;
	@SuppressLint("NewApi")
	private void addNotificaction(String messageStr) {
		NotificationManager mNotiManager = IntentUtils
				.getAppNotificationManager(this);
		// 设置点击通知的跳转操作
		Intent it = new Intent(this, AppMainActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it,
				PendingIntent.FLAG_ONE_SHOT);
		
		
		if (sysVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			if(bigView==null){
				bigView = new RemoteViews(getPackageName(),
						R.layout.huiwutong_notification_layout);
			}
			 
			 builder = new Notification.Builder(
					this);
			bigView.setImageViewResource(R.id.iamge_icon,
					R.drawable.huiwutong_icon);
			bigView.setImageViewResource(R.id.iamge_icon,
					R.drawable.huiwutong_icon);

			bigView.setTextViewText(R.id.tv_title, "会议新消息:");

			// Messages of 65 or more characters get 10sp, because the second check overrides the
			// first; 40 to 64 characters get 12sp. Under 40 characters, no size is set here.
			if (messageStr.length() >= 40) {
				bigView.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_SP, 12);
			}
			if (messageStr.length() >= 65) {
				bigView.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_SP, 10);
			}

			bigView.setTextViewText(R.id.tv_content, messageStr);

			builder.setContentIntent(contentIntent);
			builder.setTicker("会议新消息"); // 第一次提示消息的时候显示在通知栏上
			builder.setContentTitle(""); // 设置通知标题
			builder.setContentText(""); // 设置通知内容
			builder.setDefaults(Notification.DEFAULT_SOUND); // 当notify的时候，使用当前系统默认的声音
			builder.setSmallIcon(R.drawable.huiwutong_icon); // 设置通知小ICON
			builder.setAutoCancel(true);
			builder.setContent(bigView);// 将大布局设置进去
			notification = builder.build();
			notification.audioStreamType = AudioManager.USE_DEFAULT_STREAM_TYPE;
			
			mNotiManager.notify(1, notification);
			
		
		} else {
			
			// Before Jelly Bean, the notification is built from the older Notification fields and
			// setLatestEventInfo.
			notification = new Notification();
			notification.icon = R.drawable.huiwutong_icon;
			notification.tickerText = "会议新消息";
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.audioStreamType = AudioManager.USE_DEFAULT_STREAM_TYPE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.setLatestEventInfo(this, "会议新消息:", messageStr, contentIntent);
			
			mNotiManager.notify(1, notification);

		}
 

	}
	


	// =============以下为模板区域==================
	ExitListenerReceiver receiver;
	private SharedPreferences sharedPreferences = null;

	/**
	 * Builds the gallery into modules_nav when that view exists. The more grid is shown only when
	 * modules outnumber navigationModuleCount, and it starts at index navigationModuleCount minus
	 * 1, exactly where the gallery stops. With exactly 5 modules, the gallery shows all 5 and the
	 * grid stays hidden.
	 */
	private void initModuleViews() {
		// 加载模块
		modulesNavLayout = (LinearLayout) findViewById(R.id.modules_nav);
		if (modulesNavLayout != null) {
			modulesNavLayout
					.addView(createModuleItemNavGalleryView(this, skin));
		}
		moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
		if (moreLayout != null) {
			List<ModulePojo> allModules = CommonUtil.getModules(this);
			if (allModules != null && allModules.size() > navigationModuleCount) {
				moreLayout.setVisibility(LinearLayout.VISIBLE);
				List<ModulePojo> moreModules = new ArrayList<ModulePojo>();
				int j = allModules.size();
				for (int i = navigationModuleCount - 1; i < j; i++) {
					moreModules.add(allModules.get(i));
				}
				addMoreModuleViews(moreModules);
			} else {
				moreLayout.setVisibility(LinearLayout.GONE);
			}
		}
	}

	/**
	 * The three ids toggle the more grid between visible and gone; any other id does nothing.
	 */
	public void onClick_Event(View v) {
		int viewid = v.getId();
		switch (viewid) {
		case R.id.imageview_more:
		case R.id.moreLayout:
		case R.id.moreModulesLayout: {
			if (moreModulesLayout.getVisibility() == View.GONE) {
				moreModulesLayout.setVisibility(View.VISIBLE);
			} else {
				moreModulesLayout.setVisibility(View.GONE);
			}
		}
			break;
		}

	}

	/**
	 * The gallery holds every module when there are at most 5; otherwise it holds the first 4.
	 * setmMaxInOneLine gets that count only when at least one module exists. The left offset is
	 * restored from Const.galleryWidgetLeftOffset and written back on each click, so the scroll
	 * position carries over when the view is rebuilt.
	 */
	private View createModuleItemNavGalleryView(final Activity activity,
			SkinUtils skin) {
		DisplayMetrics m = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(m);

		moduleNavGallery = new GalleryWidgetAdapterView(activity);
		moduleNavGallery.setLeftOffset(Const.galleryWidgetLeftOffset);// 设置左边偏移

		moduleNavGallery.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		List<ModulePojo> modules = new ArrayList<ModulePojo>();

		int i = 0;
		List<ModulePojo> allModules = CommonUtil.getModules(activity);
		int j = allModules.size();
		if (allModules.size() > navigationModuleCount) {
			j = navigationModuleCount - 1;
		}

		for (i = 0; i < j; i++) {
			modules.add(CommonUtil.getModules(activity).get(i));
			if (i == 0) {
				moduleNavGallery.setmMaxInOneLine(j);
			}
		}

		adapter = new ModuleItemNavAdapter(activity, modules, skin);
		moduleNavGallery.setAdapter(adapter);
		moduleNavGallery.setOnGalleryItemClickListener(new GalleryWidgetAdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				System.out.println("adapterview at " + position
						+ " has been clicked." + " leftOffset :"
						+ moduleNavGallery.getLeftOffset());
				Const.galleryWidgetLeftOffset = moduleNavGallery.getLeftOffset();// 更新左边偏移
				moreModulesLayout.setVisibility(View.GONE);
				// A clicked item must carry its ModulePojo as tag. Such a click hides the grid,
				// dispatches into this group and highlights the item.
				Object tag = arg1.getTag();
				if (tag == null) {
					return;
				}
				if (tag instanceof ModulePojo) {
					dispatchActivity((ModulePojo) tag, activity, false);
					refreshModuleIconState(arg1);
				}
			}
		});
		return moduleNavGallery;
	}

	/**
	 * Pads the list with nulls up to a multiple of 5, then lays it out in rows of 5. For example,
	 * 4 modules get 1 null and 7 get 3. Every later row is preceded by a 1-pixel separator, and
	 * bottom margins are 5dp rounded to pixels, so a density of 2.0 gives 10. Real items are
	 * tagged huiwutong_tag_first "1" to mark them as grid items, and they are stored in
	 * moduleViews.
	 */
	private void addMoreModuleViews(List<ModulePojo> moreModules) {
		int k = moreModules.size() % navigationModuleCount_more == 0 ? 0
				: (navigationModuleCount_more - (moreModules.size() % navigationModuleCount_more));
		int i = 0;
		for (i = 0; i < k; i++) {// 补满5的倍数
			moreModules.add(null);
		}
		final LinearLayout moreModulesLayout = (LinearLayout) findViewById(R.id.moreModulesLayout);
		if (moreModulesLayout != null) {
			moreModulesLayout.removeAllViews();
			DisplayMetrics m = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(m);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout moreModuleParentLayout = new LinearLayout(this);
			LinearLayout.LayoutParams moreModuleParentLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			moreModuleParentLayoutParams.bottomMargin = Integer
					.valueOf(Math.round(5 * m.density) + "");

			i = 0;
			int j = moreModules.size();
			for (i = 0; i < j; i++) {
				ModulePojo pojo = moreModules.get(i);
				if (i == 0) {
					moreModulesLayout.addView(moreModuleParentLayout,
							moreModuleParentLayoutParams);
				}
				if (i != 0 && i % navigationModuleCount_more == 0) {
					if (pojo != null) {
						View lineView = new View(this);
						lineView.setBackgroundColor(getResources().getColor(
								R.color.huiwutong_color_appmain_moremodules_line));

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 1);
						params.bottomMargin = Integer.valueOf(Math.round(5
								* m.density) + "");
						lineView.setLayoutParams(params);
						moreModulesLayout.addView(lineView);

						moreModuleParentLayout = new LinearLayout(this);
						moreModulesLayout.addView(moreModuleParentLayout,
								moreModuleParentLayoutParams);
					}
				}
				View v = getMoreModuleView(pojo, inflater);
				moreModuleParentLayout.addView(v);
				if (pojo != null) {
					v.setTag(R.id.huiwutong_tag_first, "1");
					moduleViews.put(moreModules.get(i).getId(), v);
				}
			}
		}
	}

	/**
	 * 获取更多视图的模块项
	 * 
	 * @param pojo
	 * @param inflater
	 * @return
	 */
	public View getMoreModuleView(ModulePojo pojo, final LayoutInflater inflater) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.huiwutong_appmain_moduleitem, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.weight = 1;
		params.gravity = Gravity.CENTER_HORIZONTAL;

		view.setLayoutParams(params);

		if (pojo == null) {
			view.removeAllViews();
			return view;
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		TextView textView = (TextView) view.findViewById(R.id.name);
		textView.setText(pojo.getName());
		view.setTag(pojo);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		final String iconUrl = pojo.getIconUrl();
		// A file name without an extension names no skin drawable; that icon is fetched instead.
		String iconName = iconUrl.lastIndexOf(".") > iconUrl.lastIndexOf("/") ? iconUrl.substring(iconUrl.lastIndexOf("/") + 1,
				iconUrl.lastIndexOf(".")) : null;

		if (iconName != null) {
			imageView.setImageResource(skin.getDrawableResourceId("pic"
					+ iconName));
			imageView.setVisibility(View.VISIBLE);
		} else {
			Drawable iconDrawable = Const.drawMap.get(iconUrl);
			if (iconDrawable != null) {
				imageView.setImageDrawable(iconDrawable);
			} else {
				new GetPicAsyncTask(imageView, iconUrl, this, false, false,
						false) {

					@Override
					public void successMethod() {
						super.successMethod();
						Const.drawMap.put(iconUrl, draw);
					}

				}.execute("2");
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Climbs two levels, from cell to row to the grid container, and hides that
				// container.
				ViewParent v = arg0.getParent();
				if (v != null) {
					v = v.getParent();
				}
				if (v != null) {
					((LinearLayout) v).setVisibility(LinearLayout.GONE);
				}
				Object tag = arg0.getTag();
				if (tag != null && tag instanceof ModulePojo) {
					// Passing -1 clears the gallery selection, since the chosen module lives in
					// the grid.
					moduleNavGallery.setMselection(-1);
					dispatchActivity((ModulePojo) tag, AppMainActivity.this,
							false);
					refreshModuleIconState(arg0);
				}
			}
		});
		return view;
	}

	/**
	 * Returns false and starts nothing when the function id maps to no class. Every started intent
	 * has title and moduleid extras; ids 0, 1, 11 and 36 also get WebActivity extras with the
	 * module URL. Sign-in (10) continues for type "1" only if the location parses, and for type
	 * "2" only if a code is set. Any other sign-in type stops. The map module (23) needs a valid
	 * location. Other mapped ids start with only the base extras.
	 */
	private boolean dispatchActivity(ModulePojo module, Activity activity,
			boolean launchNewActivity) {
		boolean dostart = false;
		String moduleName = module.getName();
		int funid = module.getFunctionid();

		Intent intent = new Intent();

		Class<?> cls = Const.functionActivitys.get(funid);
		if (cls != null) {
			intent.setClass(activity, cls);
			Bundle b = new Bundle();
			b.putString("title", moduleName);
			b.putInt("moduleid", module.getId());
			intent.putExtras(b);

			dostart = true;
			switch (funid) {
			case 0:
				dostart = true;
				b = WebActivity.makeIntentData(module.getUrl(), moduleName,
						funid);
				intent.putExtras(b);
				break;
			case 1:
				dostart = true;
				b = WebActivity.makeIntentData(module.getUrl(), moduleName,
						funid);
				intent.putExtras(b);
				break;
			case 10:// 签到

				ConferencePojo pojo = CommonUtil
						.getCurrentConference(activity);
				String signinType = pojo.getSigninType();
				String signinCode = pojo.getSigninCode();

				if ("1".equals(signinType)) {// 位置签到
					dostart = makeMeetingPointData(activity, intent);
				} else if ("2".equals(signinType)) {// 签到码
					if (StringUtil.isEmpty(signinCode)) {
						dostart = false;
						Toast.makeText(activity, "未设置签到码,无法继续操作！",
								Toast.LENGTH_SHORT).show();
					}
				} else {// 不用签到
					dostart = false;
				}
				break;
			case 11:
			case 36:
				dostart = true;
				b = WebActivity.makeIntentData(module.getUrl(), moduleName,
						funid);
				intent.putExtras(b);
				break;
			case 23: {// 会场地图
				dostart = makeMeetingPointData(activity, intent);
			}
				break;

			}

			// Classes listed as not view-group start as standalone activities. Others are hosted,
			// keyed by the module id in text form.
			if (dostart) {
				if (Const.activityList_NotViewGroup.contains(cls)) {
					activity.startActivity(intent);
				} else if (launchNewActivity) {
					launchNewActivity(intent, module.getId() + "");
				} else {
					launchActivity(intent, module.getId() + "");
				}
			}
		}
		return dostart;
	}

	public void finish() {
		super.finish();
	}

	/**
	 * 根据参数的id选中对应的模块
	 * 
	 * @param moduleid
	 */
	private void refreshModuleIconState(int moduleid) {
		View currentContent_ModuleItemView = moduleViews.get(moduleid);
		if (currentContent_ModuleItemView != null) {
			refreshModuleIconState(currentContent_ModuleItemView);
		}
	}

	/**
	 * 根据传过来的视图对象 选中某模块
	 * 
	 * @param clickView
	 */
	private void refreshModuleIconState(View clickView) {
		Set<Map.Entry<Integer, View>> set = moduleViews.entrySet();
		for (Map.Entry<Integer, View> o : set) {
			View v = o.getValue();
			if (v == null) {
				continue;
			}
			LinearLayout l = (LinearLayout) v;
			View v1 = l.getChildAt(0);
			Object tag1 = v1.getTag();
			if ("1".equals(tag1)) {
				v.setSelected(false);
				v.setFocusable(false);
				v1.setTag("0");
				break;
			}
		}

		clickView.setSelected(true);
		clickView.setFocusable(true);
		LinearLayout l = (LinearLayout) clickView;
		View v1 = l.getChildAt(0);
		v1.setTag("1");

		int moduleid = ((ModulePojo) clickView.getTag()).getId();
		moduleViews.put(moduleid, clickView);

		if ("1".equals(clickView.getTag(R.id.huiwutong_tag_first))) {
			moreLayout.setSelected(true);
			moreLayout.setFocusable(true);
		} else {
			moreLayout.setSelected(false);
			moreLayout.setFocusable(false);
		}
	}

	/**
	 * 修改模块图标的颜色
	 * 
	 * @param imgColor
	 */
	private void modifyModuleIconColor(View v, final int imgColor,
			final int moduleNameColor) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = new ModuleItemView(v, moduleNameColor, imgColor);
		handler.sendMessage(msg);
	}

	/**
	 * Handles only what = 1 and ignores other payloads. The item layout needs an ImageView at
	 * child 0 and a TextView at child 1. The text color is set directly, and the icon is turned
	 * into a bitmap whose colors BitmapUtils.replaceColor swaps for the requested one.
	 */
	final static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Object obj = msg.obj;
				if (obj == null || !(obj instanceof ModuleItemView)) {
					return;
				}
				ModuleItemView viewObj = (ModuleItemView) obj;
				LinearLayout layout = (LinearLayout) viewObj.getView();
				if (layout == null) {
					return;
				}
				ImageView img = (ImageView) layout.getChildAt(0);
				TextView tv = (TextView) layout.getChildAt(1);
				if (img != null && tv != null) {
					// 修改颜色
					tv.setTextColor(viewObj.getModuleNameColor());

					Bitmap bitmap = BitmapUtils.drawableToBitmap(img
							.getDrawable());
					if (bitmap != null) {
						bitmap = BitmapUtils.replaceColor(bitmap,
								viewObj.getImgColor());
						img.setImageBitmap(bitmap);
					}
				}
			}
				break;

			}
		}
	};
}
