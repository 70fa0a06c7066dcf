package com.tordabex.integrate.xs.push.client.androidpn;

import android.content.Context;
import android.content.Intent;

import com.tordabex.integrate.xs.push.client.util.Constants;

/**
 * Starts the push client's NotificationService and keeps the notification icon where Notifier reads it.
 */
public class ServiceManager {

	private Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		context.getSharedPreferences(Constants.shared_preference_name, Context.MODE_PRIVATE).edit()
				.putInt(Constants.NOTIFICATION_ICON, iconId).commit();
	}

	public void startService() {
		context.startService(new Intent(context, NotificationService.class));
	}
}
