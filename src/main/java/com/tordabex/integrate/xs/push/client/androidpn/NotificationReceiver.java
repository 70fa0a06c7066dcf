/*
 * Receives the SHOW_NOTIFICATION broadcast and reads the notification fields back from its extras.
 * A data id of "to_close" stores the context and posts message 1 to closeAppHandler. Any other id
 * reads the remaining extras and, when the have-image flag is "0", calls Constants.isChatEnabled
 * with the context.
 */
package com.tordabex.integrate.xs.push.client.androidpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tordabex.integrate.xs.push.client.util.Constants;
import com.tordabex.integrate.xs.push.client.util.LogUtil;

public final class NotificationReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationReceiver.class);

	/**
	 * Set only in the to_close branch, just before the handler message is posted.
	 */
	private Context closeAppContext;
	
	private Handler closeAppHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			}
		}
	};
	
	public NotificationReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "onReceive()...");

		String action = intent.getAction();
		Log.d(LOGTAG, "action=" + action);

		if ("com.xs.push.client.androidpn.SHOW_NOTIFICATION".equals(action)) {
			String notificationDataId = intent.getStringExtra("NOTIFICATION_DATA_ID");
			// NOTIFICATION_DATA_ID must be present, because equals is called directly on the value
			// getStringExtra returns.
			if (notificationDataId.equals("to_close")) {
				closeAppContext = context;
				// The message is queued on the handler's looper, so it is handled after onReceive
				// returns.
				closeAppHandler.sendEmptyMessage(1);
			} else {
				String notificationApiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
				String notificationSendUsername = intent.getStringExtra("NOTIFICATION_SEND_USERNAME");
				String notificationSendName = intent.getStringExtra("NOTIFICATION_SEND_NAME");
				String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
				String notificationHaveImage = intent.getStringExtra("NOTIFICATION_HAVE_IMAGE");
				String notificationGps = intent.getStringExtra("NOTIFICATION_GPS");
				String notificationUri = intent.getStringExtra("NOTIFICATION_URI");
				String notificationTime = intent.getStringExtra("NOTIFICATION_TIME");
				String notificationPicurl = intent.getStringExtra("NOTIFICATION_PICURL");

				// 无图片时只检查聊天界面状态
				if (notificationHaveImage.equals("0")) {
					// NOTIFICATION_HAVE_IMAGE must likewise be present, since equals is called on
					// it.
					Constants.isChatEnabled(context);
				}
			}
		}
	}
}
