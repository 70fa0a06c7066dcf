/*
 * Static helpers for the app's screens: dialogs and spinners, notifications, app exit, the top
 * banner download, web views, opening files, dialling, phone contacts and Weibo sharing. The
 * showDialog overloads all build through dialogBuilder, so they share a title and an OK button.
 * exitApp stops the services and clears notifications before it broadcasts the close signals.
 * downloadTopBanner shares Const fields and a preferences file named "hyzl" with the rest of the
 * app.
 */
package com.tordabex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;
import com.tordabex.conference.guangxi.AlarmService;
import com.tordabex.conference.guangxi.AppMainActivity;
import com.tordabex.conference.guangxi.R;
import com.tordabex.conference.guangxi.TService;
import com.tordabex.conference.guangxi.weibo.sina.AuthDialogListener;
import com.tordabex.conference.guangxi.weibo.sina.SinaWeibo;
import com.tordabex.config.Const;
import com.tordabex.heartbeat.HeartBeat;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.integrate.weibo.sina.net.AccessToken;
import com.tordabex.integrate.weibo.sina.net.Weibo;
import com.tordabex.integrate.weibo.sina.net.WeiboException;
import com.tordabex.integrate.xs.push.client.androidpn.NotificationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class IntentUtils {
	/** Id of the "app running" notification; TService's own ids are 221 to 224. */
	public static final int APP_LAUNCH_NOTIFY_ID = 220;

	public static void showDialog(Context context, String message) {
		// A null OK listener still closes the dialog when OK is pressed, because the dialog
		// dismisses itself after any button.
		showDialog(context, message, null);
	}

	public static void showDialog(Context context, String message, DialogInterface.OnClickListener ok) {
		dialogBuilder(context, context.getString(R.string.huiwutong_tip), message, ok).show();
	}

	/** A confirm dialog: OK runs ok, Cancel runs cancel; either may be null. */
	public static void showDialog(Context context, String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		showDialog(context, context.getString(R.string.huiwutong_tip), message, ok, cancel);
	}

	public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		dialogBuilder(context, title, message, ok).setNegativeButton(R.string.huiwutong_btn_cancel, cancel).show();
	}

	private static AlertDialog.Builder dialogBuilder(Context context, String title, String message,
			DialogInterface.OnClickListener ok) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.huiwutong_button_ok, ok);
	}

	/** Keeps an AlertDialog open after the button press that is being handled. */
	public static void cancelHideDialog(DialogInterface dialog) {
		setShowing(dialog, false);
	}

	/** Closes an AlertDialog that cancelHideDialog kept open. */
	public static void hideDialog(DialogInterface dialog) {
		// The flag is set back to true first, so that dismiss treats the dialog as showing and
		// really closes it.
		setShowing(dialog, true);
		dialog.dismiss();
	}

	private static void setShowing(DialogInterface dialog, boolean showing) {
		try {
			// Sets the platform Dialog's private "mShowing" flag by reflection; if the field
			// cannot be found or set, the stack trace is printed and the dialog is left unchanged.
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ProgressDialog getProgressDialog(Context context, boolean cancelable) {
		return getProgressDialog(context, context.getString(R.string.huiwutong_please_wait), cancelable);
	}

	/** A spinner dialog, not yet shown. */
	public static ProgressDialog getProgressDialog(Context context, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static ProgressDialog showProgressDialog(Context context) {
		ProgressDialog dialog = getProgressDialog(context, false);
		dialog.show();
		return dialog;
	}

	public static void dismissProgressDialog(ProgressDialog dialog) {
		// Null-tolerant and idempotent: a null or already closed dialog is skipped.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Shows a spinner and runs runnable on a new thread; the caller closes the dialog. */
	public static ProgressDialog openProgressDialog(Context context, Runnable runnable, String message) {
		// This spinner is cancelable, unlike the one from showProgressDialog, so Back can close it
		// while the thread keeps running.
		ProgressDialog dialog = getProgressDialog(context, message, true);
		dialog.show();
		// The runnable runs off the UI thread, so any view work in it, including closing the
		// dialog, has to be posted back to the UI thread.
		new Thread(runnable).start();
		return dialog;
	}

	public static void closeProgressDialog(ProgressDialog dialog) {
		dismissProgressDialog(dialog);
	}

	public static boolean checkSDcard() {
		// Only MEDIA_MOUNTED counts, so storage that is mounted read-only also returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Keeps the conference's main banner picture in Const.FILE_DIRROOT and points
	 * Const.BG_FILEPATH at it; it is fetched again when the conference's banner time changes. Runs
	 * off the UI thread.
	 */
	public static void downloadTopBanner(Context context, ConferencePojo conference) {
		String picUrl = conference.getMainTopBannerPicUrl();
		if (StringUtil.isNullOrTrimEmpty(picUrl)) {
			return;
		}
		try {
			// One file and one preference key per conference id, so switching conferences keeps
			// each banner apart.
			String key = "topbanner_" + conference.getId();
			File file = new File(Const.FILE_DIRROOT, key);
			SharedPreferences sp = context.getSharedPreferences("hyzl", Context.MODE_PRIVATE);
			// The stamp joins the url and the banner time, such as "a.png|t1"; a new url or a new
			// time no longer matches the stored stamp, and the picture is fetched again.
			String stamp = picUrl + "|" + conference.getMainTopBannerPicTime();
			if (!file.exists() || !stamp.equals(sp.getString(key, null))) {
				file.getParentFile().mkdirs();
				// Urls that do not begin with "http" are taken as paths on the app server and
				// prefixed with Urls.BASE_URL.
				InputStream in = new URL(picUrl.startsWith("http") ? picUrl : Urls.BASE_URL + picUrl).openStream();
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(BitmapUtils.getBytesFromInputStream(in));
				} finally {
					out.close();
					in.close();
				}
				// The stamp is saved only after a successful write, so a failed download is tried
				// again on the next call.
				sp.edit().putString(key, stamp).commit();
			}
			// Runs both after a fresh download and when the cached file is current; after an
			// exception it is skipped and the earlier path stays.
			Const.BG_FILEPATH = file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static NotificationManager getAppNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The lasting "app running" notification, which leads back to the main screen. */
	@SuppressWarnings("deprecation")
	public static void addAppLanuchNotify(Context context) {
		Intent intent = new Intent(context, AppMainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing main screen instead of stacking a new
		// one on top of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, APP_LAUNCH_NOTIFY_ID, intent, 0);
		String title = context.getString(R.string.huiwutong_app_name);
		Notification notification = new Notification(R.drawable.huiwutong_icon, title, System.currentTimeMillis());
		// With these flags the notification survives "clear all" and stays until
		// removeAppLanuchNotify or exitApp cancels it.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notification.setLatestEventInfo(context, title, context.getString(R.string.huiwutong_launch_notify), contentIntent);
		getAppNotificationManager(context).notify(APP_LAUNCH_NOTIFY_ID, notification);
	}

	public static void removeAppLanuchNotify(Context context) {
		getAppNotificationManager(context).cancel(APP_LAUNCH_NOTIFY_ID);
	}

	public static void removeNewMessageNotify(Context context) {
		// The message notification ids are read from TService's static fields, so they must match
		// the ids TService posts with.
		getAppNotificationManager(context).cancel(TService.messageNotifyIndex);
	}

	public static void removeTalkMessageNotify(Context context) {
		getAppNotificationManager(context).cancel(TService.talkNotifyIndex);
	}

	public static void removePrivateMessageNotify(Context context) {
		getAppNotificationManager(context).cancel(TService.newNotifyIndex);
	}

	public static void removeTalkMessageCommentNotify(Context context) {
		getAppNotificationManager(context).cancel(TService.talkcommentNotifyIndex);
	}

	public static void showExitDialog(final Activity activity) {
		showDialog(activity, activity.getString(R.string.huiwutong_exit_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel is given a null listener, so it only closes the dialog.
				exitApp(activity);
			}
		}, null);
	}

	/** Stops the background work, clears the notifications and tells every open screen to close. */
	public static void exitApp(Context context) {
		// Services are stopped and the heartbeat ended before the broadcasts, so nothing keeps
		// working in the background once the screens close.
		context.stopService(new Intent(context, TService.class));
		context.stopService(new Intent(context, AlarmService.class));
		context.stopService(new Intent(context, NotificationService.class));
		HeartBeat.stop();
		// cancelAll also removes the "app running" notification.
		getAppNotificationManager(context).cancelAll();
		context.sendBroadcast(new Intent(AppMainActivity.EXIT_ACTION));
		// A second, package-named action, so receivers listening for either action get the exit
		// signal.
		context.sendBroadcast(new Intent(context.getPackageName() + ".ExitListenerReceiver"));
	}

	/** Shows url in webView, following its links there too. */
	public static void loadUrl(final Activity activity, WebView webView, String url) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view keeps navigation inside the app instead of
				// handing it to a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A toast is shown for every failed load, including failed sub-loads of one page.
				ToastUtil.show(activity, activity.getString(R.string.huiwutong_obtain_info_failure));
			}
		});
		webView.loadUrl(url);
	}

	/** Fills a module url's placeholders: #0 user id, #1 conference id, #2 user login id. */
	public static String replaceWebUrl(String url, Context context) {
		// Needs a current user and conference; the list order sets which value fills which
		// placeholder.
		UserPojo user = CommonUtil.getCurrentUser(context);
		ConferencePojo conference = CommonUtil.getCurrentConference(context);
		return StringUtil.getURL(url, Arrays.asList(String.valueOf(user.getId()), String.valueOf(conference.getId()),
				user.getLoginid()));
	}

	/** Opens the file in an app for its type; throws ActivityNotFoundException when there is none. */
	public static void openFile(File file, Context context) {
		String name = file.getName();
		// The extension is the text after the last '.', lowercased, so "Report.PDF" gives "pdf"; a
		// name with no '.' gives index 0, and the whole name is used.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void call(Context context, String phone) {
		// ACTION_DIAL only fills the dialler with the number; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean checkExistByContact(Context context, String phone) {
		Cursor cursor = null;
		try {
			// The number must match the stored NUMBER string exactly, so the same number stored in
			// another format is not found.
			cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone._ID },
					Phone.NUMBER + "=?", new String[] { phone }, null);
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			// A query failure is reported as not found; finally still closes the cursor.
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Adds a phone contact with the name, mobile number, job, city and email that are given. */
	public static boolean addContactToPhone(Context context, String name, String phone, String job, String city,
			String email) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// A null account type and name make a contact kept only on the device.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(contactData(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
		ops.add(contactData(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone)
				.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		// Job, city and email rows are added only when given, so a contact may have just a name
		// and a mobile number.
		if (StringUtil.isNotNullOrEmpty(job)) {
			ops.add(contactData(Organization.CONTENT_ITEM_TYPE).withValue(Organization.TITLE, job).build());
		}
		if (StringUtil.isNotNullOrEmpty(city)) {
			ops.add(contactData(StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.CITY, city).build());
		}
		if (StringUtil.isNotNullOrEmpty(email)) {
			ops.add(contactData(Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, email)
					.withValue(Email.TYPE, Email.TYPE_WORK).build());
		}
		try {
			// All rows are applied in one batch, and any failure is reported as false.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static ContentProviderOperation.Builder contactData(String mimeType) {
		// The back reference to index 0 fills RAW_CONTACT_ID with the id from the batch's first
		// insert, the raw contact, so that first operation must stay first.
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimeType);
	}

	/** Authorizes first when no Weibo token is held; AuthDialogListener then opens the share screen. */
	public static void shareToSinaWeibo(Activity activity, String content, String picPath) {
		AccessToken token = Weibo.getInstance().getAccessToken();
		// A token object with an empty token string counts as unauthorized, the same as no token.
		if (token == null || TextUtils.isEmpty(token.getToken())) {
			Weibo.getInstance().authorize(activity, new AuthDialogListener(activity, SinaWeibo.CONSUMER_SECRET, content, picPath));
			return;
		}
		try {
			new SinaWeibo(activity).share2weibo(content, picPath);
		} catch (WeiboException e) {
			// Share errors are shown to the user as a toast with the exception's message.
			ToastUtil.show(activity, e.getMessage());
		}
	}
}
