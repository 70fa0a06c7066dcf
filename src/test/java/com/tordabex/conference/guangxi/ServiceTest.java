/*
 * Tests the conference service screen: staff rows load from the server, one is called, and row
 * decorations depend on a row's place in the list. The call button starts a dial intent rather
 * than a call, so no phone permission is needed.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

public class ServiceTest extends AppTestCase {
	@Test
	public void staffAreListedAndOneIsCalled() throws Exception {
		MeetingserviceActivity a = loggedIn(MeetingserviceActivity.class, new Intent().putExtra("title", "会务服务").putExtra("moduleid", 117));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The adapter is set only after loading, so it is checked for null before its count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("会务服务", textOf(a, R.id.title));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("刘洋", textOf(first, R.id.tv_name));
		assertEquals("会务总协调", textOf(first, R.id.tv_service_name));
		first.findViewById(R.id.btn_call_phone).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000005", dial.getDataString());

		// The first row's view is passed as the view to reuse, so the adapter must reset the last
		// row's name and decorations instead of keeping the first row's.
		View last = list.getAdapter().getView(2, first, list);
		assertEquals("黄医生", textOf(last, R.id.tv_name));
		// For the last of three rows the top image is hidden while the bottom image, divider and
		// bottom area are all shown.
		assertEquals(View.GONE, last.findViewById(R.id.img_itemtop).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.img_itembottom).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.line).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.bottom).getVisibility());
	}
}
