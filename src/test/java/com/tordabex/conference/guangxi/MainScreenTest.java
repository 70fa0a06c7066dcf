/*
 * Robolectric tests of the main screen reached after logging in with the one-conference phone: how
 * the module bar and its overflow grid route a tapped module, whether module icon paths with no
 * file extension are still requested from the fake server, and how back asks before exiting. Every
 * test starts through main(), which uses AppTestCase's launch and next to drive the login and hand
 * back the main activity that login started. Expectations about module ids, titles and icon
 * positions come from the fake server's data.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class MainScreenTest extends AppTestCase {
	/**
	 * Logs in, then returns the AppMainActivity that the login flow started.
	 */
	private AppMainActivity main() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		return next(AppMainActivity.class);
	}

	@Test
	public void modulesOpenInsideTheGroupOrAlone() throws Exception {
		AppMainActivity main = main();
		// The nav bar's first child holds the module buttons, and this data must put exactly four
		// of them there; the remaining modules appear in the overflow layout that the "more" image
		// opens.
		ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.modules_nav)).getChildAt(0);
		assertEquals(4, bar.getChildCount());
		ViewGroup more = (ViewGroup) main.findViewById(R.id.moreModulesLayout);
		main.findViewById(R.id.imageview_more).performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		// The contacts entry is the second cell in the first row of the overflow grid.
		View contacts = ((ViewGroup) more.getChildAt(0)).getChildAt(1);
		assertEquals("通讯录", ((TextView) contacts.findViewById(R.id.name)).getText().toString());
		// A module opened from the overflow must hide the overflow and start as its own activity,
		// carrying its title and module id 106 as extras.
		contacts.performClick();
		assertEquals(View.GONE, more.getVisibility());
		Intent alone = shadowOf(app).getNextStartedActivity();
		assertEquals(UserListActivity.class.getName(), alone.getComponent().getClassName());
		assertEquals("通讯录", alone.getStringExtra("title"));
		assertEquals(106, alone.getIntExtra("moduleid", 0));
		// A bar module instead opens inside the group: the container holds a single child tagged
		// with the module id "101", the local activity manager keeps the agenda activity under
		// that id, and no separate activity is started.
		bar.getChildAt(0).performClick();
		ViewGroup container = (ViewGroup) main.findViewById(R.id.container);
		assertEquals(1, container.getChildCount());
		assertEquals("101", container.getChildAt(0).getTag());
		assertTrue(main.getLocalActivityManager().getActivity("101") instanceof AgendaListActivity);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void moduleIconsWithoutAnExtensionAreFetched() throws Exception {
		// Each module entry is an array whose index 2 is the icon path. Entry 0 is agenda and
		// entry 5 is contacts, and their icons are kept so the finally block can restore the
		// shared server data for later tests.
		JsonArray agenda = server.data().getAsJsonArray("modules").get(0).getAsJsonArray();
		JsonArray contacts = server.data().getAsJsonArray("modules").get(5).getAsJsonArray();
		JsonElement[] icons = { agenda.get(2), contacts.get(2) };
		agenda.set(2, new JsonPrimitive("/icon/agenda"));
		contacts.set(2, new JsonPrimitive("/icon/contacts"));
		try {
			main();
			// Passes only once the app has requested both extension-less paths.
			waitFor(() -> server.log.contains("GET /icon/agenda") && server.log.contains("GET /icon/contacts"));
		} finally {
			agenda.set(2, icons[0]);
			contacts.set(2, icons[1]);
		}
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		AppMainActivity main = main();
		// A full down/up back press must show the confirm dialog and leave the activity running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = dialog();
		assertEquals("确定要退出会务通吗？", shadowOf(exit).getMessage().toString());
		assertFalse(main.isFinishing());
		// Declining, then idling the main looper, must neither finish the activity nor stop any
		// service.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertEquals(null, shadowOf(app).getNextStoppedService());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirming must stop TService and broadcast EXIT_ACTION.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AppMainActivity.EXIT_ACTION.equals(i.getAction())));
	}
}
