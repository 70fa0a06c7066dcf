/*
 * Tests the notice list in paged mode: 15 old notices are added to the fake server, then the list
 * must show the first page, load more when scrolled to its end while idle, and expand a tapped
 * notice in place with text fetched from the detail endpoint.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;

public class NoticeTest extends AppTestCase {
	@Test
	public void noticesLoadPageByPageAndATappedOneOpensWithItsFullText() throws Exception {
		// Ids 101 to 115, dated 2000-01-11 to 2000-01-25, make these notices older than the rest
		// of the data.
		for (int i = 1; i <= 15; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("id", 100 + i);
			n.addProperty("cid", 1);
			n.addProperty("title", "旧通知" + i);
			n.addProperty("content", "内容" + i);
			n.addProperty("createdate", "2000-01-" + (10 + i) + " 08:00");
			server.data().getAsJsonArray("notices").add(n);
		}
		NoticeListActivity a = loggedIn(NoticeListActivity.class, new Intent().putExtra("title", "会议通知").putExtra("moduleid", 103));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The first page must yield 16 adapter entries. After loading more, the count must be 19.
		waitFor(() -> list.getAdapter().getCount() == 16);
		assertEquals("会议通知", textOf(a, R.id.title));
		View weather = list.getAdapter().getView(0, null, list);
		assertEquals("天气提示", textOf(weather, R.id.name));
		// Selecting row 14 and then re-measuring and laying out the list at its current size makes
		// getLastVisiblePosition report 15, so the idle-scroll callback sees the list at its end.
		list.setSelection(14);
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertEquals(15, list.getLastVisiblePosition());
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 19);
		// Entry 17 is the oldest added notice.
		assertEquals("旧通知1", textOf(list.getAdapter().getView(17, null, list), R.id.name));

		// Tapping the weather notice must reveal its content area in place and request the detail
		// of notice id 3 for user 1.
		list.performItemClick(weather, 0, 0);
		waitFor(() -> weather.findViewById(R.id.contentbg).getVisibility() == View.VISIBLE);
		assertTrue(textOf(weather, R.id.content).startsWith("近期南宁多雷阵雨天气"));
		assertTrue(server.log.toString().contains("/v/client2/notice/detail.json?id=3&uid=1"));
	}
}
