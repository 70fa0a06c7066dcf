/*
 * Drives the discussion-group list screen against the test server's data and follows one group
 * into its message wall. The first test checks the text of the first row and hides-or-shows state
 * of the second row's ingrouptalk view. It then taps the first row's button and expects a wall
 * screen titled after that group. The second test grows the server's group array so the list fills
 * a first page, makes the network fail, and checks that the loaded rows survive a failed request
 * for the next page.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class TalkGroupTest extends AppTestCase {
	@Test
	public void theGroupsMarkTheUserAndOpenTheWallOfTheirGroup() throws Exception {
		TalkGroupListActivity groups = loggedIn(TalkGroupListActivity.class, new Intent().putExtra("title", "讨论组").putExtra("moduleid", 114));
		ListView list = (ListView) groups.findViewById(R.id.listview);
		// The list is filled after the screen starts, so the test waits until the adapter reports
		// three items before reading any rows.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View chair = list.getAdapter().getView(0, null, list);
		assertEquals("主席团讨论组", textOf(chair, R.id.name));
		assertEquals("成员：张伟、杨帆\n议题：大会总结", textOf(chair, R.id.content));
		// Each row is built fresh through getView with no recycled view, so the second row's
		// visibility is read from a new view and not from the first row's.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.ingrouptalk).getVisibility());
		chair.findViewById(R.id.ingrouptalkBtnStr).performClick();
		TalkMessageListActivity wall = next(TalkMessageListActivity.class);
		ListView talks = (ListView) wall.findViewById(R.id.listview);
		waitFor(() -> talks.getAdapter().getCount() == 2);
		assertEquals("明天的总结稿请大家提意见。", textOf(talks.getAdapter().getView(0, null, talks), R.id.content));
		assertEquals("主席团讨论组", textOf(wall, R.id.title));
		assertEquals("发消息", textOf(wall, R.id.talkSendBtn));
	}

	@Test
	public void aNextPageThatFailsKeepsTheGroupsShown() throws Exception {
		JsonArray all = server.data().getAsJsonArray("talkgroups");
		// Adds fourteen groups, with ids 3 to 16, to the two already on the server, which gives
		// the sixteen the list waits for.
		for (int i = 3; i <= 16; i++) {
			// Gson's JsonParser reads leniently, so the single-quoted keys and strings parse.
			all.add(JsonParser.parseString("{'id':" + i + ",'cid':1,'name':'第" + i + "组','content':'','users':[]}"));
		}
		try {
			TalkGroupListActivity groups = loggedIn(TalkGroupListActivity.class, new Intent().putExtra("title", "讨论组").putExtra("moduleid", 114));
			ListView list = (ListView) groups.findViewById(R.id.listview);
			waitFor(() -> list.getAdapter().getCount() == 16);
			// From here on requests fail, so scrolling to the bottom asks for the next page and
			// gets an error.
			networkFails();
			toTheBottom(groups, list);
			// settle lets the failed request finish before the checks, so a list hidden or emptied
			// by the failure would be caught.
			settle();
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(16, list.getAdapter().getCount());
		} finally {
			// Removes from index 2 until only the first two groups remain. It runs even when an
			// assertion fails, so tests that count groups afterwards see the starting data.
			while (all.size() > 2) {
				all.remove(2);
			}
		}
	}
}
