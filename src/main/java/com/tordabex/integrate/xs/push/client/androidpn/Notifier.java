/*
 * Builds and posts a status-bar notification for a pushed message, stores the message in the local
 * database and sends a receipt back over XMPP. notify checks the user's settings in the
 * client_preferences SharedPreferences and sets lights plus optional sound, vibration and toast.
 * It then saves a RecvedData record for the logged-in user, acknowledges the packet id, and
 * attaches a PendingIntent that opens RecvedDetailActivity for that record. When notifications are
 * disabled, nothing is stored or acknowledged and only a warning is logged.
 */
package com.tordabex.integrate.xs.push.client.androidpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.tordabex.integrate.xs.push.client.activity.RecvedDetailActivity;
import com.tordabex.integrate.xs.push.client.entity.RecvedData;
import com.tordabex.integrate.xs.push.client.util.Constants;
import com.tordabex.integrate.xs.push.client.util.LogUtil;
import com.tordabex.utils.ApnUtils;

import java.util.Random;

import org.jivesoftware.smack.packet.IQ;

public class Notifier {

	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	/**
	 * Seeded from the clock; it supplies both the PendingIntent request code and the notification
	 * id, so successive messages do not normally replace one another.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	private Context context;

	private SharedPreferences sharedPrefs;
	
	/**
	 * Static, so each new Notifier replaces the manager that every instance shares.
	 */
	public static NotificationManager notificationManager;

	private RecvedData recvedData;
	
	public Notifier(Context context) {
		this.context = context;
		this.sharedPrefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	public void notify(String notificationDataId, String apiKey, String sendUsername,
			String sendName, String message, String havaImage, String gps,
			String uri, String time, String picurl) {
		Log.d(LOGTAG, "notify()...");

		// Check if the notification is enabled in the settings.
		if (isNotificationEnabled()) {
			Notification notification = new Notification();

			// 设置图标
			notification.icon = getNotificationIcon();
			
			// Lights are always set and sound and vibration are ORed in, so with both settings on,
			// defaults becomes DEFAULT_LIGHTS | DEFAULT_SOUND | DEFAULT_VIBRATE.
			notification.defaults = Notification.DEFAULT_LIGHTS;
			if (isNotificationSoundEnabled()) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (isNotificationVibrateEnabled()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			
			// The toast is off unless enabled and appears at once, before the notification itself
			// is posted.
			if (isNotificationToastEnabled()) {
				Toast toast = Toast.makeText(context, "来自"+sendName+"的信息\n"+message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();//弹出提示的信息.
			}
			
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.when = System.currentTimeMillis();

			notification.tickerText = message;
			
			// The record is saved under notificationDataId before anything else is sent, so the
			// detail screen opened from this notification can load it by that id.
			recvedData = new RecvedData(notificationDataId, Constants.login_username, sendUsername, sendName, message, havaImage, gps, null, uri, time, picurl);
			
			ApnUtils.dbUtil.openDatabase();
			ApnUtils.dbUtil.insertRecvedData(recvedData);
			
			
			// 回执.
			IQ result = new IQ() {
				@Override
				public String getChildElementXML() {
					return null;
				}
			};
			// The receipt is a RESULT IQ that carries the data id as its packet id and is
			// addressed to the logged-in username.
			result.setType(IQ.Type.RESULT);
			result.setPacketID(notificationDataId);
			result.setTo(Constants.login_username);
			try {
				Constants.xmppManager.getConnection().sendPacket(result);
				Log.i(LOGTAG, "Receipt was sended...");
			} catch (Exception e) {
				Log.i(LOGTAG, "Receipt Exception...");
			}
			
			Intent intent = new Intent(context, RecvedDetailActivity.class);
			if(!havaImage.equals("1")){
				intent = new Intent(context, RecvedDetailActivity.class);
			}
			Bundle bundle = new Bundle();      
	        bundle.putString("FROM_WHICH_ACTIVITY", "NOTIFIER");
	        bundle.putString("RECVED_DATA_ID", notificationDataId);
	        intent.putExtras(bundle);
    		// NEW_TASK is needed to start an activity from a non-activity context; NO_HISTORY and
    		// EXCLUDE_FROM_RECENTS keep the detail screen out of the back stack and the recents
    		// list.
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
			// not overwrite the extras of an earlier notification's intent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, "来自"+sendName+"的信息", message, contentIntent);
			
			// Send the notification.
			notificationManager.notify(
					random.nextInt(),
					notification);
			
		} else {		
			Log.w(LOGTAG, "Notificaitons disabled.");
		}
	}
	

	private int getNotificationIcon() {
		// Returns the icon resource id saved under NOTIFICATION_ICON, or 0 if none was saved.
		return sharedPrefs.getInt("NOTIFICATION_ICON", 0);
	}

	/**
	 * Checks if notifications are enabled in the settings.
	 */
	private boolean isNotificationEnabled() {
		// A missing key counts as enabled.
		return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
	}

	/**
	 * Checks if sound is enabled in the settings.
	 */
	private boolean isNotificationSoundEnabled() {
		// A missing key counts as enabled.
		return sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
	}

	/**
	 * Checks if vibration is enabled in the settings.
	 */
	private boolean isNotificationVibrateEnabled() {
		// A missing key counts as enabled.
		return sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
	}

	/**
	 * Checks if toast is enabled in the settings.
	 */
	private boolean isNotificationToastEnabled() {
		// Unlike the other settings, this defaults to false, so toasts appear only after being
		// switched on.
		return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false);
	}
}
