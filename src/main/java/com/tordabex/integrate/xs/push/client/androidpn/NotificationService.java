package com.tordabex.integrate.xs.push.client.androidpn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that owns the push client's XmppManager; each start logs in again with the
 * stored XMPP account.
 */
public class NotificationService extends Service {

	private XmppManager xmppManager;

	@Override
	public void onCreate() {
		super.onCreate();
		xmppManager = new XmppManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		xmppManager.connect();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		xmppManager.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
