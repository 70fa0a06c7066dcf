package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;

public class NewsTest extends AppTestCase {
	@Test
	public void aNewPrivateMessagePostsTheNotificationThatOpensTheMessageListOnce() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		next(AppMainActivity.class);
		Intent start = null;
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			start = TService.class.getName().equals(i.getComponent().getClassName()) ? i : start;
		}
		Robolectric.buildService(TService.class, start).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager nm = shadowOf(manager);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> nm.getNotification(TService.newNotifyIndex) != null);
		Notification n = nm.getNotification(TService.newNotifyIndex);
		assertEquals("刘洋：晚宴请于18点20分前到场。", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PrivateMessageListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("会议私信", open.getStringExtra("title"));
		manager.cancel(TService.newNotifyIndex);
		server.data().getAsJsonArray("messages").add(JsonParser.parseString(
				"{\"id\":4,\"cid\":1,\"from\":5,\"to\":1,\"content\":\"晚宴请于18点20分前到场。\",\"datetime\":\"2024-05-01 09:00\"}"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(() -> "4".equals(app.getSharedPreferences("meeting", 0).getString("messageNotifykey", null)));
		assertNull(nm.getNotification(TService.newNotifyIndex));
	}
}
