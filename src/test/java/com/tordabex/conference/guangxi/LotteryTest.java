/*
 * Covers the lottery of module 115. Drawing the first prize row adds a winner on the server, names
 * the prize in the dialog and marks the row 已抽奖; a second try is refused, and the winner count
 * stays at 2. The winner screen filters by name through the autocomplete's item listener, and
 * clearing the text restores the full list. The second test shows that a failed draw reports
 * 数据加载失败! and leaves its row undrawn. row renders a position, optionally reusing a given view, and
 * text reads a TextView.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

public class LotteryTest extends AppTestCase {
	@Test
	public void drawTakesAPrizeOnceAndTheWinnersAreSearchedByName() throws Exception {
		MeetingLotteryDrawActivity a = loggedIn(MeetingLotteryDrawActivity.class, new Intent().putExtra("title", "抽奖").putExtra("moduleid", 115));
		waitFor(() -> a.mlistView.getAdapter() != null && a.mlistView.getAdapter().getCount() == 2);
		View row = row(a.mlistView, 0, null);
		assertEquals("抽奖", text(row, R.id.btn_start_prize));
		row.findViewById(R.id.relativeLayout_btn).performClick();
		waitFor(() -> a.prize_dialog != null && a.prize_dialog.isShowing());
		// After the draw the server holds two winners; the second one's display text ends the
		// dialog message after ",奖品为".
		String won = server.data().getAsJsonArray("winners").get(1).getAsJsonObject().get("display").getAsString();
		assertTrue(text(a.prize_dialog.getWindow().getDecorView(), R.id.tv_message).endsWith(",奖品为" + won));
		a.prize_dialog.findViewById(R.id.prize_dialog_btn_bok).performClick();
		assertEquals("已抽奖", text(row(a.mlistView, 0, null), R.id.btn_start_prize));
		// Clicks the stale row view again, so the refusal must come from the server or the
		// activity, not from the row's own state.
		row.findViewById(R.id.relativeLayout_btn).performClick();
		waitFor(() -> "您已经抽过奖".equals(text(a.prize_dialog.getWindow().getDecorView(), R.id.tv_message)));
		assertEquals(2, server.data().getAsJsonArray("winners").size());

		row.findViewById(R.id.btn_prize_name).performClick();
		LotteryDrawNameActivity n = Robolectric.buildActivity(LotteryDrawNameActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = n.mlistView;
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		AutoCompleteTextView search = n.auto_text;
		search.setText("张伟");
		// Calling the listener directly applies the 张伟 filter, which leaves one winner whose prize
		// matches the one just drawn.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(won, text(row(list, 0, null), R.id.tv_prizedisplay));
		// Clearing the text brings both winners back without another click.
		search.setText("");
		assertEquals(2, list.getAdapter().getCount());
		// Row 0's view is passed as convertView for row 1, so the adapter must reset the divider
		// and the top and bottom images when it recycles a view. The last row shows the line and
		// the bottom image and hides the top one.
		View last = row(list, 1, row(list, 0, null));
		assertEquals("张伟", text(last, R.id.tv_userName));
		assertEquals(View.VISIBLE, last.findViewById(R.id.line).getVisibility());
		assertEquals(View.GONE, last.findViewById(R.id.img_itemtop).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.img_itembottom).getVisibility());
	}

	@Test
	public void aDrawThatFailsSaysSoAndLeavesTheRowUndrawn() throws Exception {
		MeetingLotteryDrawActivity a = loggedIn(MeetingLotteryDrawActivity.class, new Intent().putExtra("title", "抽奖").putExtra("moduleid", 115));
		waitFor(() -> a.mlistView.getAdapter() != null && a.mlistView.getAdapter().getCount() == 2);
		networkFails();
		// Row 1 has not been drawn yet; it is the row whose failed draw is checked.
		row(a.mlistView, 1, null).findViewById(R.id.relativeLayout_btn).performClick();
		waitFor(() -> a.prize_dialog != null && a.prize_dialog.isShowing());
		assertEquals("数据加载失败!", text(a.prize_dialog.getWindow().getDecorView(), R.id.tv_message));
		a.prize_dialog.findViewById(R.id.prize_dialog_btn_bok).performClick();
		assertEquals("抽奖", text(row(a.mlistView, 1, null), R.id.btn_start_prize));
	}

	static View row(ListView list, int i, View recycled) {
		return list.getAdapter().getView(i, recycled, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
