/*
 * Tests for the push client that online() starts after login. One test checks that a message sent
 * through the push server's HTTP API is shown as notification 1 and acknowledged with a receipt.
 * Another checks that a second service start brings back the splash screen with the forced-logout
 * message and the exit broadcast. A third checks that a message posted through Notifier is listed
 * and opens its detail. pushed() finds a message stored on the fake server by its text and returns
 * null when none matches.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordabex.integrate.xs.push.client.activity.RecvedDetailActivity;
import com.tordabex.integrate.xs.push.client.activity.RecvedListActivity;
import com.tordabex.integrate.xs.push.client.androidpn.NotificationService;
import com.tordabex.integrate.xs.push.client.androidpn.Notifier;
import com.tordabex.integrate.xs.push.client.util.HttpUtil;

public class PushTest extends AppTestCase {
	private AppMainActivity online() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		AppMainActivity main = next(AppMainActivity.class);
		startPush();
		return main;
	}

	private JsonObject pushed(String message) {
		for (JsonElement m : server.data().getAsJsonArray("pushMessages")) {
			if (message.equals(m.getAsJsonObject().get("message").getAsString())) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void aMessageSentThroughThePushServerShowsAndIsAcknowledged() throws Exception {
		online();
		// The push user is registered as the uid and the name joined by an underscore, after a
		// POST to the login endpoint.
		assertEquals("1_张伟", server.data().getAsJsonArray("pushUsers").get(0).getAsJsonObject().get("name").getAsString());
		assertTrue(server.log.contains("POST /push/v/client/login/login"));
		// sendMessage must return 1. The test then waits until the server records a single receipt
		// from user "1".
		assertEquals(1, HttpUtil.sendMessage("5", "1", "下午三点在二号厅开会", "", "", "", true, false));
		waitFor(() -> pushed("下午三点在二号厅开会").getAsJsonArray("receipts").toString().equals("[\"1\"]"));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// The notification uses a custom content view, which is inflated here to read its text.
		assertEquals("下午三点在二号厅开会", textOf(n.contentView.apply(app, null), R.id.tv_content));
	}

	@Test
	public void loggingInElsewhereSendsTheAppBackToTheStartScreen() throws Exception {
		online();
		// Building and starting another NotificationService with start id 2 while the app is
		// online must open the splash screen and broadcast EXIT_ACTION.
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 2);
		next(SplashActivity.class);
		assertEquals("你的帐号在别处登录，你被迫下线，请重新登录！", shadowOf(choice()).getMessage().toString());
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AppMainActivity.EXIT_ACTION.equals(i.getAction())));
	}

	@Test
	public void aNotifiedMessageIsListedAndOpensInItsDetail() throws Exception {
		online();
		new Notifier(app).notify("900", "", "4", "1_王强", "请到三号厅领取资料", "0", "", "http://example.org/", "2026-01-05 09:30:00", "");
		RecvedListActivity list = Robolectric.buildActivity(RecvedListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.recvListView);
		// Creates the list's child views so that rows can be read and clicked.
		shadowOf(lv).populateItems();
		assertEquals("1_王强", textOf(lv.getChildAt(0), R.id.sendName));
		shadowOf(lv).performItemClick(0);
		// Keeps the flags of the notification whose intent carries data id 900, or 0 if none does.
		int flags = 0;
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			Intent open = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
			flags = open != null && "900".equals(open.getStringExtra("RECVED_DATA_ID")) ? open.getFlags() : flags;
		}
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, flags);
		// The detail screen shows the message and its URI, and its call button is enabled.
		RecvedDetailActivity detail = next(RecvedDetailActivity.class);
		assertEquals("请到三号厅领取资料", detail.message.getText().toString());
		assertEquals("http://example.org/", detail.uri.getText().toString());
		assertTrue(detail.callUri.isEnabled());
	}
}
