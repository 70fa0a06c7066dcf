/*
 * Logs in, opens the agenda list for module 101 and checks how rows group by day. Once the six
 * rows load, the first row must show yesterday's date above the opening session and its time and
 * content. The second row, on the same day, hides its date. The third row shows its date again.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

public class AgendaTest extends AppTestCase {
	@Test
	public void agendaShowsEachDayOnceAboveItsSessions() throws Exception {
		AgendaListActivity a = loggedIn(AgendaListActivity.class, new Intent().putExtra("title", "会议议程").putExtra("moduleid", 101));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Rows load asynchronously from the test server, so the test polls until all six are
		// there.
		waitFor(() -> list.getAdapter().getCount() == 6);
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		// 86400000 ms is one day, formatted the way the row's date is expected to read.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		assertEquals(yesterday, textOf(first, R.id.date));
		assertEquals("开幕式", textOf(first, R.id.detail));
		assertEquals("09:00-11:30", textOf(first, R.id.starttime));
		assertEquals("会议内容：领导致辞、主旨演讲", textOf(first, R.id.content));
		// A hidden date on the second row shows that a day's header appears only above its first
		// session.
		assertEquals(View.GONE, second.findViewById(R.id.date).getVisibility());
		assertEquals("分论坛一", textOf(second, R.id.detail));
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.date).getVisibility());
	}
}
