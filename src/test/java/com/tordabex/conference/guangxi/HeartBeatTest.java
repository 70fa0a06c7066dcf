/*
 * Checks the background heartbeat thread that HeartBeat keeps in its static beatThread field,
 * which beat reads by reflection. The beat must reach the server after login and die after exit. A
 * second start must end the first thread and leave the new one running. A beat reply for a user
 * whose status is 0 must end the thread.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.tordabex.config.Const;
import com.tordabex.heartbeat.HeartBeat;

public class HeartBeatTest extends AppTestCase {
	private static Thread beat() {
		return ReflectionHelpers.getStaticField(HeartBeat.class, "beatThread");
	}

	@Test
	public void theBeatReachesTheServerUntilExit() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		AppMainActivity main = next(AppMainActivity.class);
		Thread beat = beat();
		waitFor(() -> server.log.contains("GET /v/client2/heartbeat/beat.json?uid=1"));
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		menu.findMenuItem("退出").click();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !beat.isAlive());
	}

	@Test
	public void aSecondStartLeavesOneBeat() throws Exception {
		String interval = Const.optionsHeartbeat;
		// The interval is set to "1" for this test only. The finally block stops the beat and
		// restores the interval, so later tests neither inherit a live thread nor the short
		// interval.
		Const.optionsHeartbeat = "1";
		try {
			launch(ONE_CONFERENCE_PHONE);
			next(AppMainActivity.class);
			Thread first = beat();
			HeartBeat.start(app);
			Thread second = beat();
			waitFor(() -> !first.isAlive());
			assertTrue(second.isAlive());
		} finally {
			HeartBeat.stop();
			Const.optionsHeartbeat = interval;
		}
	}

	@Test
	public void anOfflineReplyEndsTheBeat() throws Exception {
		JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
		user.addProperty("status", 0);
		launch(ONE_CONFERENCE_PHONE);
		next(AppMainActivity.class);
		waitFor(() -> server.log.contains("GET /v/client2/heartbeat/beat.json?uid=1"));
		Thread beat = beat();
		// The field may already be cleared when it is read, so null also counts as ended.
		waitFor(() -> beat == null || !beat.isAlive());
		// Removes the status override from the shared server data so that later tests log in as
		// usual.
		user.remove("status");
	}
}
