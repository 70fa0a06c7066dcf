/*
 * Tests talk-wall comments: a comment is added and then removed by its own author, and a talk that
 * fails to load leaves edit, share and expand doing nothing. The detail screen is opened for a
 * talk id through its intent data with the user already logged in.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

public class TalkCommentTest extends AppTestCase {
	@Test
	public void aCommentIsAddedAndDeletedByItsAuthor() throws Exception {
		TalkMessageDetailActivity detail = loggedIn(TalkMessageDetailActivity.class, new Intent().putExtras(TalkMessageDetailActivity.makeIntentData(2)));
		ListView list = (ListView) detail.findViewById(R.id.listview);
		// Talk 2 starts with three comments; adding one must raise the count to four and reach the
		// server's stored comments.
		waitFor(() -> list.getAdapter().getCount() == 3);
		((EditText) detail.findViewById(R.id.commentContent)).setText("我也想知道");
		detail.findViewById(R.id.btn_submitComment).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertTrue(server.data().getAsJsonArray("comments").toString().contains("我也想知道"));
		// Row 1 belongs to another user, so it has no remove button.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.remove).getVisibility());
		// Row 2 holds the new comment, written by the logged-in user, so it can be removed.
		View mine = list.getAdapter().getView(2, null, list);
		assertEquals("张伟(信息中心主任)", textOf(mine, R.id.name));
		assertEquals("我也想知道", textOf(mine, R.id.content));
		mine.findViewById(R.id.remove).performClick();
		// Removing asks for confirmation; only after accepting does the count drop back to three.
		choice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertFalse(server.data().getAsJsonArray("comments").toString().contains("我也想知道"));
	}

	@Test
	public void aTalkThatFailedToLoadOffersNoEditOrShareAndOtherKeysKeepTheirUse() throws Exception {
		// Talk 999 does not exist on the server, so loading fails and an error dialog is shown.
		TalkMessageDetailActivity detail = loggedIn(TalkMessageDetailActivity.class, new Intent().putExtras(TalkMessageDetailActivity.makeIntentData(999)));
		AlertDialog failed = choice();
		detail.findViewById(R.id.btn_expand).performClick();
		detail.findViewById(R.id.btn_edit).performClick();
		detail.findViewById(R.id.btn_share).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		// None of the buttons started a screen or opened a new dialog, so the error dialog is
		// still the latest.
		assertSame(failed, ShadowDialog.getLatestDialog());
		// Volume keys are not handled by the screen and return false, so the system still acts on
		// them.
		assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
