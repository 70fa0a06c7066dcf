/*
 * Owns the push client's XMPP connection and registers itself in Constants.xmppManager when
 * constructed. connect first drops any current connection and reads the stored username and
 * password. On a new thread it then opens an unencrypted connection with reconnection off,
 * registers the notification IQ provider and a listener for NotificationIQ packets, and logs in
 * with the resource "pushclient". Failures are only logged; if login fails after the connect
 * succeeds, the connection field stays set.
 */
package com.tordabex.integrate.xs.push.client.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tordabex.integrate.xs.push.client.util.Constants;
import com.tordabex.integrate.xs.push.client.util.LogUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * The push client's XMPP connection: connects to Constants.xmpp_host:xmpp_port, logs in with the
 * XMPP_USERNAME/XMPP_PASSWORD stored in client_preferences and hands notification IQs to
 * NotificationPacketListener.
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

	private Context context;

	/**
	 * volatile because the worker thread publishes it while other threads read or clear it.
	 */
	private volatile XMPPConnection connection;

	public XmppManager(Context context) {
		this.context = context;
		Constants.xmppManager = this;
	}

	public Context getContext() {
		return context;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void connect() {
		// Dropping the old connection first leaves at most the new one attached to this manager.
		disconnect();
		SharedPreferences prefs = context.getSharedPreferences(Constants.shared_preference_name, Context.MODE_PRIVATE);
		// Credentials are read on the calling thread before the worker starts; missing values
		// become empty strings.
		final String username = prefs.getString(Constants.XMPP_USERNAME, "");
		final String password = prefs.getString(Constants.XMPP_PASSWORD, "");
		new Thread() {
			@Override
			public void run() {
				ConnectionConfiguration config = new ConnectionConfiguration(Constants.xmpp_host, Constants.xmpp_port);
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				config.setSASLAuthenticationEnabled(false);
				config.setRosterLoadedAtLogin(false);
				config.setReconnectionAllowed(false);
				XMPPConnection conn = new XMPPConnection(config);
				try {
					conn.connect();
					// The provider is registered before login, so incoming notification IQs are
					// parsed into NotificationIQ and pass the type filter below.
					ProviderManager.getInstance().addIQProvider(NotificationIQ.ELEMENT, NotificationIQ.NAMESPACE,
							new NotificationIQProvider());
					conn.addPacketListener(new NotificationPacketListener(XmppManager.this),
							new PacketTypeFilter(NotificationIQ.class));
					// Set before login, so disconnect can close a connection whose login is still
					// under way.
					connection = conn;
					conn.login(username, password, "pushclient");
					Log.i(LOGTAG, "Logged in as " + username);
				} catch (XMPPException e) {
					Log.e(LOGTAG, "XMPP login failed", e);
				}
			}
		}.start();
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
