/*
 * Tests for TService, the polling service that posts notifications for new private messages and
 * for talk comments. polling() logs in, finds the start intent for TService that the main screen
 * issued, builds the service from that intent and lets one second of main-looper time run. The
 * tests then read the notification slots TService.newNotifyIndex and talkcommentNotifyIndex and
 * edit the fake server's data between polls. Appended rows are removed again in finally so the
 * shared data stays unchanged for later tests.
 */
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

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class NewsTest extends AppTestCase {
	@Test
	public void aNewPrivateMessagePostsTheNotificationThatOpensTheMessageListOnce() throws Exception {
		ShadowNotificationManager nm = polling();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first poll must post the private-message notification; its ticker is sender and
		// content, and its intent opens the message list with the title extra.
		waitFor(() -> nm.getNotification(TService.newNotifyIndex) != null);
		Notification n = nm.getNotification(TService.newNotifyIndex);
		assertEquals("刘洋：晚宴请于18点20分前到场。", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PrivateMessageListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("会议私信", open.getStringExtra("title"));
		// After the notification is cancelled and a message with id 4 is added, a later poll must
		// store "4" as messageNotifykey in the meeting preferences without posting the
		// notification again.
		manager.cancel(TService.newNotifyIndex);
		server.data().getAsJsonArray("messages").add(JsonParser.parseString(
				"{\"id\":4,\"cid\":1,\"from\":5,\"to\":1,\"content\":\"晚宴请于18点20分前到场。\",\"datetime\":\"2024-05-01 09:00\"}"));
		// Thirty seconds of main-looper time lets the service poll again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(() -> "4".equals(app.getSharedPreferences("meeting", 0).getString("messageNotifykey", null)));
		assertNull(nm.getNotification(TService.newNotifyIndex));
	}

	@Test
	public void aLaterTalkCommentNoticeOpensItsOwnTalk() throws Exception {
		JsonArray talks = server.data().getAsJsonArray("talks"), comments = server.data().getAsJsonArray("comments");
		ShadowNotificationManager nm = polling();
		waitFor(() -> nm.getNotification(TService.talkcommentNotifyIndex) != null);
		// The first talk-comment notice opens talk 3.
		assertEquals(3, shadowOf(nm.getNotification(TService.talkcommentNotifyIndex).contentIntent).getSavedIntent().getIntExtra("id", 0));
		// Gson's JsonParser accepts single-quoted JSON. The new talk 50 gets a comment whose
		// content is expected to end the next ticker.
		talks.add(JsonParser.parseString("{'id':50,'cid':1,'groupid':'','uid':1,'content':'会后合影'}"));
		comments.add(JsonParser.parseString("{'id':3,'talkid':50,'uid':4,'content':'好的','datetime':'@0d 09:00'}"));
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			waitFor(() -> nm.getNotification(TService.talkcommentNotifyIndex).tickerText.toString().endsWith("好的"));
			assertEquals(50, shadowOf(nm.getNotification(TService.talkcommentNotifyIndex).contentIntent).getSavedIntent().getIntExtra("id", 0));
		} finally {
			// Removes the talk and the comment appended above.
			talks.remove(talks.size() - 1);
			comments.remove(comments.size() - 1);
		}
	}

	/** Logs in and starts the news service that the main screen asked for, past its first poll. */
	private ShadowNotificationManager polling() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		next(AppMainActivity.class);
		// Keeps the last TService start intent found; it stays null if none was started.
		Intent start = null;
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			start = TService.class.getName().equals(i.getComponent().getClassName()) ? i : start;
		}
		// Starts the command with flags 0 and start id 1.
		Robolectric.buildService(TService.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
