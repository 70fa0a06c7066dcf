/*
 * Turns incoming XMPP packets that are androidpn notification IQs into an app-internal broadcast.
 * processPacket checks the packet type and the child element namespace, then copies each
 * notification field into an extra of a SHOW_NOTIFICATION intent. It sends that intent limited to
 * this app's package and guarded by Constants.PERMISSION_NOTIFICATION; other packets are only
 * logged. The XmppManager passed in supplies the Context used for both the package name and the
 * broadcast.
 */
package com.tordabex.integrate.xs.push.client.androidpn;

import android.content.Intent;
import android.util.Log;

import com.tordabex.integrate.xs.push.client.util.Constants;
import com.tordabex.integrate.xs.push.client.util.LogUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class NotificationPacketListener implements PacketListener {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationPacketListener.class);

	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.d(LOGTAG, "processPacket()...");
		// The full XML, including the message body, is written to the debug log.
		Log.d(LOGTAG, "packet.toXML() = " + packet.toXML());

		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;
			// This is a substring test on the child XML, so any NotificationIQ whose XML contains
			// this namespace text is accepted.
			if (notification.getChildElementXML().contains(
					"androidpn:iq:notification")) {
				String notificationDataId = notification.getDataId();
				String notificationApiKey = notification.getApiKey();
				String notificationSendUsername = notification.getSendUsername();
				String notificationSendName = notification.getSendName();
				String notificationMessage = notification.getMessage();
				String notificationHaveImage = notification.getHaveImage();
				String notificationGps = notification.getGps();
				String notificationUri = notification.getUri();
				String notificationTime = notification.getTime();
				String notificationPicurl = notification.getPicurl();
				// The literal text "null" becomes an empty picture URL, so later code never sees
				// that word as an address; a real null is passed on unchanged.
				if("null".equals(notificationPicurl))
					notificationPicurl = "";

				// The extra keys set below must match the names NotificationReceiver reads back.
				Intent intent = new Intent(
						"com.xs.push.client.androidpn.SHOW_NOTIFICATION");
				intent.putExtra("NOTIFICATION_DATA_ID", notificationDataId);
				intent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
				intent.putExtra("NOTIFICATION_SEND_USERNAME", notificationSendUsername);
				intent.putExtra("NOTIFICATION_SEND_NAME", notificationSendName);
				intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
				intent.putExtra("NOTIFICATION_HAVE_IMAGE", notificationHaveImage);
				intent.putExtra("NOTIFICATION_GPS", notificationGps);
				intent.putExtra("NOTIFICATION_URI", notificationUri);
				intent.putExtra("NOTIFICATION_TIME", notificationTime);
				intent.putExtra("NOTIFICATION_PICURL", notificationPicurl);
				// Restricting the broadcast to this package keeps other apps from receiving the
				// message contents; the permission lets the receivers refuse it from other apps.
				intent.setPackage(xmppManager.getContext().getPackageName());
				
				xmppManager.getContext().sendBroadcast(intent, Constants.PERMISSION_NOTIFICATION);
			}
		}
	}
}
