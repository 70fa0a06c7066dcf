/*
 * Walks the exhibition hall of module 116 through the activities' fields. The list is filtered to
 * the third type, the first exhibit's detail is opened and praised once, and the result goes back
 * so that the row's count rises from (7) to (8). A second detail built from the same intent must
 * already show 已赞 with the button disabled, so the praise is remembered by the server, not only by
 * the first screen. row and text render a position and read a TextView.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

public class ExhibitTest extends AppTestCase {
	@Test
	public void exhibitsByTypeThenADetailWithImagesPraisedOnce() throws Exception {
		ExhibitioRoomActivity a = loggedIn(ExhibitioRoomActivity.class, new Intent().putExtra("title", "展厅").putExtra("moduleid", 116));
		// Testing for a null adapter first keeps the condition from throwing while the list is
		// still empty.
		waitFor(() -> a.isShow && a.mlistView.getAdapter() != null && a.mlistView.getAdapter().getCount() == 3);
		a.linear_search.performClick();
		// Item 2 of the type dialog is 智能制造. Choosing it sets the title and leaves two exhibits.
		shadowOf(a.selectTypeDialog).clickOnItem(2);
		waitFor(() -> a.mlistView.getAdapter().getCount() == 2);
		assertEquals("智能制造", a.tv_title.getText().toString());
		assertEquals("工业互联网平台", text(row(a, 0), R.id.exhibitio_room_activity_name));
		assertEquals("(7)", text(row(a, 0), R.id.exhibitio_room_activity_praisenumber));

		a.mlistView.performItemClick(null, 0, 0);
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class, started).setup().get();
		waitFor(() -> d.btn_praise.isEnabled());
		assertEquals("设备上云", d.tv_brightened.getText().toString());
		assertEquals("0772-5551002", d.tv_tell_phone.getText().toString());
		// This exhibit has its info area hidden, and its two images give two pager pages and two
		// indicator dots.
		assertEquals(View.GONE, d.relativeLayout_info.getVisibility());
		assertEquals(2, d.pager.getAdapter().getCount());
		assertEquals(2, d.linearlayout_circle.getChildCount());
		d.btn_praise.performClick();
		waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已赞", d.btn_praise.getText().toString());
		// Exactly one praise record reaches the server data.
		assertEquals(1, server.data().getAsJsonArray("praises").size());
		d.findViewById(R.id.back_me).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// The detail's result is handed to the list by hand, and the list must update the count
		// without reloading.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		assertEquals("(8)", text(row(a, 0), R.id.exhibitio_room_activity_praisenumber));

		ProductDetailsActivity again = Robolectric.buildActivity(ProductDetailsActivity.class, started).setup().get();
		waitFor(() -> "已赞".equals(again.btn_praise.getText().toString()));
		assertEquals(false, again.btn_praise.isEnabled());
	}

	static View row(ExhibitioRoomActivity a, int i) {
		return a.mlistView.getAdapter().getView(i, null, a.mlistView);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
