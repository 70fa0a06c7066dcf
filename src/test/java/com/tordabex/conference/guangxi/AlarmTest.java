/*
 * Checks that an agenda alarm due now opens the alarm screen with music, and that leaving the
 * screen stops the music and records the alarm as closed. The test moves one agenda session ten
 * minutes ahead and logs in. It runs AlarmService by hand, waits for AlarmActivity, checks the
 * time and title, presses Back and then checks the stopped service and the saved preference.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.JsonObject;

public class AlarmTest extends AppTestCase {
	@Test
	public void anAgendaAlarmWhoseTimeHasComeOpensTheAlarmScreenUntilItIsLeft() throws Exception {
		int second = Calendar.getInstance().get(Calendar.SECOND);
		// The test compares minute-formatted times taken at different moments, so it avoids
		// running across a minute boundary: at second 45 it sleeps 16 s and starts at second 1 of
		// the next minute.
		if (second > 40) {
			Thread.sleep((61 - second) * 1000L);
		}
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = System.currentTimeMillis();
		JsonObject report = server.data().getAsJsonArray("agenda").get(2).getAsJsonObject();
		// The third agenda entry is set to start 600000 ms, ten minutes, from now, making its
		// alarm due at the current minute.
		report.addProperty("start", minute.format(new Date(now + 600000)));
		launch(ONE_CONFERENCE_PHONE);
		next(AppMainActivity.class);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
		// Clearing the started services means the later search for AlarmMusicService sees only
		// services started after this point.
		shadowOf(app).clearStartedServices();
		// The test host does not run started services, so AlarmService is created and given a
		// start command here.
		ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
		// A one-element array lets the lambda store the started intent for use after waitFor.
		Intent[] ring = new Intent[1];
		waitFor(() -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(AlarmActivity.class.getName(), ring[0].getComponent().getClassName());
		ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class, ring[0]).setup();
		AlarmActivity alarm = screen.get();
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now)), textOf(alarm, R.id.tv_time));
		assertEquals("专题报告", textOf(alarm, R.id.tv_detail));
		// The push client may start its own service meanwhile, once its login answers.
		assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> AlarmMusicService.class.getName().equals(i.getComponent().getClassName())));
		// Back must finish the alarm screen, and destroying it should stop the music service.
		alarm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(alarm.isFinishing());
		screen.destroy();
		assertEquals(AlarmMusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Closing the alarm is saved asynchronously under "1_ring_close" with the alarm's minute,
		// so the test polls for it.
		waitFor(() -> app.getSharedPreferences("gz_hyzl", 0).getString("1_ring_close", "").contains(minute.format(new Date(now))));
		service.destroy();
	}
}
