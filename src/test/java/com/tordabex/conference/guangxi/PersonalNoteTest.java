/*
 * Tests for the personal notes screen, which is opened from module 15. Text notes are written in
 * EditTextEditorActivity and voice notes are recorded in SoundRecordingActivity. Each result is
 * handed back to the notes activity by hand with receiveResult, copying the code and intent the
 * child activity set. saved() counts the rows stored through PersonalData, which lets the tests
 * check that editing does not duplicate a note and that deleting removes it. open() waits until
 * the list has an adapter, because it may load after the screen starts.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tordabex.db.PersonalData;

public class PersonalNoteTest extends AppTestCase {
	@Test
	public void textNotesWrittenEditedAndDeleted() throws Exception {
		PersonalNoteActivity notes = open();
		write(notes, notes.findViewById(R.id.LinearLayout2), "会议纪要\n第二行");
		// The first line of a text note is what the row shows.
		assertEquals("会议纪要", textOf(row(notes, 0), R.id.tv_long_time));
		row(notes, 0).performClick();
		EditTextEditorActivity left = next(EditTextEditorActivity.class);
		// A cancelled editor returns no data and must leave the list as it was.
		left.finish();
		shadowOf(notes).receiveResult(left.getIntent(), Activity.RESULT_CANCELED, null);
		// Each note is given a different second before it is written.
		nextSecond();
		write(notes, notes.findViewById(R.id.LinearLayout2), "第二条");
		assertEquals(2, notes.mlistView.getAdapter().getCount());
		nextSecond();
		// Row 1 holds the older note; after it is edited it shows as row 0, above the other note.
		write(notes, row(notes, 1), "会议纪要改");
		assertEquals("会议纪要改", textOf(row(notes, 0), R.id.tv_long_time));
		assertEquals("第二条", textOf(row(notes, 1), R.id.tv_long_time));
		// Editing updates the stored note rather than adding another row, so two rows remain.
		assertEquals(2, saved());
		row(notes, 0).findViewById(R.id.btn_delete).performClick();
		// Confirms the delete in the custom dialog; both the list and the stored rows must fall to
		// one.
		ShadowDialog.getLatestDialog().findViewById(R.id.messagesendfaildialogbtn_bok).performClick();
		assertEquals(1, notes.mlistView.getAdapter().getCount());
		assertEquals(1, saved());
	}

	@Test
	public void voiceNoteRecordedAndListed() throws Exception {
		PersonalNoteActivity notes = open();
		notes.findViewById(R.id.LinearLayout1).performClick();
		SoundRecordingActivity rec = next(SoundRecordingActivity.class);
		rec.findViewById(R.id.btn_start).performClick();
		// 2100 ms of looper time after starting the recording gives the 2-second duration label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		rec.findViewById(R.id.btn_ok).performClick();
		shadowOf(notes).receiveResult(rec.getIntent(), shadowOf(rec).getResultCode(), shadowOf(rec).getResultIntent());
		assertEquals("时长:00:00:02", textOf(row(notes, 0), R.id.tv_long_time));
		assertEquals(1, saved());
	}

	@Test
	public void aRecordingIsReleasedWhenItsScreenGoes() throws Exception {
		PersonalNoteActivity notes = open();
		notes.findViewById(R.id.LinearLayout1).performClick();
		// Built with its own controller so the test can drive the recorder screen's lifecycle to
		// destroy; the recorder must end up released.
		ActivityController<SoundRecordingActivity> c = Robolectric.buildActivity(SoundRecordingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		c.get().findViewById(R.id.btn_start).performClick();
		MediaRecorder recorder = c.get().recorder;
		c.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	private PersonalNoteActivity open() throws Exception {
		fromModule(15);
		final PersonalNoteActivity notes = next(PersonalNoteActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notes.mlistView.getAdapter() != null;
			}
		});
		return notes;
	}

	/**
	 * Taps the view that opens the editor, types the text, saves, and delivers the editor's result
	 * to the notes screen.
	 */
	private void write(PersonalNoteActivity notes, View tap, String text) throws Exception {
		tap.performClick();
		EditTextEditorActivity editor = next(EditTextEditorActivity.class);
		((EditText) editor.findViewById(R.id.et_content)).setText(text);
		editor.findViewById(R.id.btn_save).performClick();
		shadowOf(notes).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** Notes are told apart by their time to the second. */
	private static void nextSecond() throws InterruptedException {
		// Sleeps until 10 ms past the next whole second; for example, at 250 ms into a second it
		// sleeps 1010 - 250 = 760 ms.
		Thread.sleep(1010 - System.currentTimeMillis() % 1000);
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading laid-out children.
	 */
	private static View row(PersonalNoteActivity notes, int i) {
		ListView lv = notes.mlistView;
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Counts the rows from select(1, 1), closing the cursor and the database before returning.
	 */
	private int saved() {
		PersonalData data = new PersonalData(app, 1);
		Cursor c = data.select(1, 1);
		int n = c.getCount();
		c.close();
		data.close();
		return n;
	}
}
