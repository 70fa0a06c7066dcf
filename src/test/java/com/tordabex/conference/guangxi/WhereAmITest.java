/*
 * Lists the user's own places on the where-am-I screen and then searches for another attendee by
 * part of a name. rows joins each row's name and content as "name=content;", leaving out the last
 * adapter item. A search with no match shows a dialog instead of changing the rows.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

public class WhereAmITest extends AppTestCase {
	private static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		// Stops one short of the count, so the last adapter item is never read as a place.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			s.append(textOf(list.getAdapter().getView(i, null, list), R.id.name)).append('=').append(textOf(list.getAdapter().getView(i, null, list), R.id.content)).append(';');
		}
		return s.toString();
	}

	@Test
	public void showsTheUsersPlacesThenASearchedAttendeesAndTellsWhenNoneIsFound() throws Exception {
		WhereAmIActivity a = loggedIn(WhereAmIActivity.class, new Intent().putExtra("title", "我在哪").putExtra("moduleid", 118));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Five adapter items: the four places checked below plus the one that rows leaves out.
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("会议分组=主席团;住宿房间=邕江宾馆 1201;会议座次=主席台第3座;用餐座次=欢迎晚宴 1号桌；工作午餐 A区;", rows(list));

		EditText key = (EditText) a.findViewById(R.id.searchKey);
		key.setText("娜");
		a.findViewById(R.id.search).performClick();
		waitFor(() -> rows(list).startsWith("会议分组=嘉宾组"));
		// A match replaces the typed fragment in the search field with the attendee's full name.
		assertEquals("李娜", key.getText().toString());
		assertEquals("会议分组=嘉宾组;住宿房间=邕江宾馆 1305;会议座次=A区5排8座;用餐座次=欢迎晚宴 1号桌;", rows(list));

		key.setText("赵");
		a.findViewById(R.id.search).performClick();
		assertEquals("未查询到数据，请更换名称搜索！", shadowOf(dialog()).getMessage());
	}
}
