/*
 * Fills the talk wall past one page and checks its paging and refreshing. fullWall tops the
 * server's talks up to nineteen and opens the wall. It waits for the sixteen adapter items of the
 * first page, and position 15 is the footer that the failure test reads. The tests then load page
 * two, fail a page request, and press refresh twice quickly.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;

public class TalkWallTest extends AppTestCase {
	@Test
	public void theWallLoadsItsNextPageAtTheBottom() throws Exception {
		TalkMessageListActivity wall = fullWall();
		ListView list = (ListView) wall.findViewById(R.id.listview);
		// Row 0 shows the talk added last, so the wall lists by descending order of the added
		// talks.
		assertEquals("第15条", textOf(list.getAdapter().getView(0, null, list), R.id.content));
		toTheBottom(wall, list);
		waitFor(() -> list.getAdapter().getCount() == 19);
		// The log shows page 2 was requested with a page size of 15, matching the fifteen rows of
		// the first page.
		assertTrue(server.log.contains("GET /v/client2/talk/list.json?cid=1&groupid=&ps=15&pi=2"));
		// Position 17 falls in the second page, which holds the talks that were on the server
		// before fullWall added its own.
		assertEquals("会场布置得很漂亮！[/OK]", textOf(list.getAdapter().getView(17, null, list), R.id.content));
	}

	@Test
	public void aNextPageThatFailsKeepsTheRowsShown() throws Exception {
		TalkMessageListActivity wall = fullWall();
		ListView list = (ListView) wall.findViewById(R.id.listview);
		networkFails();
		toTheBottom(wall, list);
		// Position 15 is the footer after fifteen rows. On failure its footer_reload view becomes
		// visible, while the list and its count stay as they were.
		View footer = list.getAdapter().getView(15, null, list);
		waitFor(() -> footer.findViewById(R.id.footer_reload).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(16, list.getAdapter().getCount());
	}

	@Test
	public void twoQuickRefreshesListEachTalkOnce() throws Exception {
		TalkMessageListActivity wall = fullWall();
		ListView list = (ListView) wall.findViewById(R.id.listview);
		// Two clicks before either refresh finishes.
		wall.findViewById(R.id.btn_refersh).performClick();
		wall.findViewById(R.id.btn_refersh).performClick();
		waitFor(() -> list.getAdapter().getCount() == 16);
		settle();
		// Still sixteen after settling, so the two refreshes did not stack into a doubled list.
		assertEquals(16, list.getAdapter().getCount());
	}

	/** The wall with fifteen more talks (added once per server), its first page shown. */
	private TalkMessageListActivity fullWall() throws Exception {
		// Adds talks 101 to 115 only while the array is under nineteen entries, so calling
		// fullWall again on the same server adds nothing more.
		for (int i = 1; i <= 15 && server.data().getAsJsonArray("talks").size() < 19; i++) {
			server.data().getAsJsonArray("talks").add(JsonParser.parseString("{'id':" + (100 + i) + ",'cid':1,'groupid':'','uid':4,'content':'第" + i + "条'}"));
		}
		TalkMessageListActivity wall = loggedIn(TalkMessageListActivity.class, new Intent().putExtra("title", "说吧").putExtra("moduleid", 104));
		ListView list = (ListView) wall.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 16);
		return wall;
	}
}
