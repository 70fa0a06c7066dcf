package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonParser;

public class TalkWallTest extends AppTestCase {
	@Test
	public void theWallLoadsItsNextPageAtTheBottom() throws Exception {
		for (int i = 1; i <= 15; i++) {
			server.data().getAsJsonArray("talks").add(JsonParser.parseString("{'id':" + (100 + i) + ",'cid':1,'groupid':'','uid':4,'content':'第" + i + "条'}"));
		}
		TalkMessageListActivity wall = loggedIn(TalkMessageListActivity.class, new Intent().putExtra("title", "说吧").putExtra("moduleid", 104));
		ListView list = (ListView) wall.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 16);
		assertEquals("第15条", textOf(list.getAdapter().getView(0, null, list), R.id.content));
		list.setSelection(14);
		relayout(wall);
		wall.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 19);
		assertTrue(server.log.contains("GET /v/client2/talk/list.json?cid=1&groupid=&ps=15&pi=2"));
		assertEquals("会场布置得很漂亮！[/OK]", textOf(list.getAdapter().getView(17, null, list), R.id.content));
	}
}
