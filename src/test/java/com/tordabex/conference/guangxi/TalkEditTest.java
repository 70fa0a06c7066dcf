/*
 * Tests editing and deleting the user's own talk: the first talk on the wall is opened, its text
 * changed to two lines, and then deleted, with the server data checked after each change. The edit
 * result is handed back to the detail screen by hand, and the wall is paused and resumed to make
 * it load again.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;

public class TalkEditTest extends AppTestCase {
	@Test
	public void anOwnTalkIsEditedOverTwoLinesThenDeletedFromTheWall() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		next(AppMainActivity.class);
		ActivityController<TalkMessageListActivity> wall = Robolectric.buildActivity(TalkMessageListActivity.class,
				new Intent(app, TalkMessageListActivity.class).putExtra("title", "说吧").putExtra("moduleid", 104)).setup();
		ListView list = (ListView) wall.get().findViewById(R.id.listview);
		// Waits for the four talks and for at least one drawn row, so row 0 can be clicked with
		// its view.
		waitFor(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		TalkMessageDetailActivity detail = next(TalkMessageDetailActivity.class);
		waitFor(() -> textOf(detail, R.id.content).equals("欢迎大家踊跃发言。"));
		TalkMessageSendActivity edit = edit(detail);
		assertEquals("欢迎大家踊跃发言。", textOf(edit, R.id.content));
		((EditText) edit.findViewById(R.id.content)).setText("欢迎大家\n踊跃发言。");
		edit.findViewById(R.id.release).performClick();
		waitFor(() -> edit.isFinishing());
		// The edit screen's result is passed to the detail screen by hand so it reloads the talk.
		shadowOf(detail).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> textOf(detail, R.id.content).equals("欢迎大家\n踊跃发言。"));
		// Line breaks are stored on the server as "@@@", and opening the editor again shows them
		// as line breaks.
		assertEquals("欢迎大家@@@踊跃发言。", talk3().getAsJsonObject().get("content").getAsString());
		assertEquals("欢迎大家\n踊跃发言。", textOf(edit(detail), R.id.content));
		detail.findViewById(R.id.btn_remove).performClick();
		choice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the removal is confirmed, the detail screen finishes and talk 3 is gone from the
		// server data.
		waitFor(() -> detail.isFinishing());
		assertNull(talk3());
		// Pausing and resuming the wall reloads it, so row 0 now shows the next talk.
		wall.pause().resume();
		assertEquals("请问分论坛二在几楼？", textOf(list.getAdapter().getView(0, null, list), R.id.content));
	}

	private TalkMessageSendActivity edit(TalkMessageDetailActivity detail) throws Exception {
		detail.findViewById(R.id.btn_edit).performClick();
		return next(TalkMessageSendActivity.class);
	}

	/**
	 * Scans the server's stored talks for id 3; returns null if it is not there.
	 */
	private static JsonElement talk3() {
		for (JsonElement t : server.data().getAsJsonArray("talks")) {
			if (t.getAsJsonObject().get("id").getAsInt() == 3) {
				return t;
			}
		}
		return null;
	}
}
