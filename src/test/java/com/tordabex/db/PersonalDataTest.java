/*
 * Stores notes in PersonalData for two users and two conferences and checks that select returns
 * only one user's entries for one conference. delete removes a single entry, matched by user,
 * conference and creation time. The test expects the later-created audio entry first, and the
 * other conference's note survives the delete.
 */
package com.tordabex.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {
	@Test
	public void notesAreKeptPerUserAndConferenceAndDeletedByCreationTime() {
		PersonalData data = new PersonalData(RuntimeEnvironment.getApplication(), 1);
		data.insert(7, 1, PersonalData.NOTE_TYPE, "first", "", "first note", "2026-01-01 10:00:00");
		data.insert(7, 1, PersonalData.AUDIO_TYPE, "voice", "12", "/a.amr", "2026-01-01 10:05:00");
		data.insert(7, 2, PersonalData.NOTE_TYPE, "other", "", "other conference", "2026-01-01 10:00:00");
		data.insert(8, 1, PersonalData.NOTE_TYPE, "other", "", "other user", "2026-01-01 10:00:00");

		// User 7 in conference 1 has the note and the audio entry; the rows for conference 2 and
		// for user 8 are left out.
		Cursor c = data.select(7, 1);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("/a.amr", c.getString(c.getColumnIndex("notecontent")));
		c.close();

		// Deleting by the audio entry's creation time removes exactly one row, leaving only the
		// earlier note.
		assertEquals(1, data.delete(7, 1, "2026-01-01 10:05:00"));
		c = data.select(7, 1);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("first note", c.getString(c.getColumnIndex("notecontent")));
		c.close();
		// The same user's note in conference 2 is untouched by the delete.
		assertEquals(1, data.select(7, 2).getCount());
	}
}
