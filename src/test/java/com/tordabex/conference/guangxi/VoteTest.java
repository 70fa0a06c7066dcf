/*
 * Casts votes through the vote list and detail screens and checks the ballots the server stores
 * and the counts shown. open clicks a row, takes the intent the list started for a result, and
 * builds the detail screen from it with Robolectric. It then waits for the three options. back
 * closes the detail screen and hands its result to the list through the same intent, so the list
 * refreshes its counts. The failure test grows the votes to sixteen and later trims them back to
 * the starting three.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class VoteTest extends AppTestCase {
	/**
	 * Set by open and used by back, so back must follow the open of the same detail screen.
	 */
	private Intent started;

	@Test
	public void singleChoiceRefusedWithNothingChosenThenCastAndCounted() throws Exception {
		VoteActivity list = votes();
		VoteDetailActivity d = open(list, 2);
		d.submit.performClick();
		// Submitting with nothing chosen shows this dialog, and no addvote request reaches the
		// server.
		assertEquals("请至少选择一项", shadowOf(dialog()).getMessage().toString());
		dialog().dismiss();
		assertFalse(server.log.toString().contains("addvote"));
		option(d, 1).findViewById(R.id.select).performClick();
		// In a single-choice vote the second click replaces the first, so only option 0 is cast.
		option(d, 0).findViewById(R.id.select).performClick();
		submit(d);
		// The server's ballots for vote 1 gain one entry after the two already stored.
		assertEquals("[[4,1],[5,2],[1,1]]", vote(1));
		// The detail screen reloads counts and hides its submit button once the vote is cast.
		waitFor(() -> text(option(d, 0), R.id.count).equals("2票") && d.submit.getVisibility() == View.GONE);
		assertEquals("最受欢迎的分论坛（已投票）", ((TextView) d.findViewById(R.id.vtitle)).getText().toString());
		back(list, d);
		// The list row now shows three votes: the two stored ones plus this one.
		assertEquals("3", text(row(list, 2), R.id.vote_num));
	}

	@Test
	public void multipleChoiceCastAndCounted() throws Exception {
		VoteActivity list = votes();
		assertEquals("会前调查（已过期）", text(row(list, 0), R.id.tit));
		VoteDetailActivity d = open(list, 1);
		option(d, 0).findViewById(R.id.multipleselect).performClick();
		option(d, 2).findViewById(R.id.multipleselect).performClick();
		submit(d);
		// The new ballot holds both chosen options, 0 and 2, after the user's entry.
		assertEquals("[[4,4,5],[1,4,6]]", vote(2));
		waitFor(() -> text(option(d, 2), R.id.count).equals("1票"));
		assertEquals("2票", text(option(d, 0), R.id.count));
		back(list, d);
		assertEquals("2", text(row(list, 1), R.id.vote_num));
	}

	@Test
	public void aNextPageThatFailsKeepsTheVotesShown() throws Exception {
		JsonArray all = server.data().getAsJsonArray("votes");
		// Adds thirteen votes, ids 4 to 16, to the three already there, which gives the sixteen
		// items the list waits for.
		for (int i = 4; i <= 16; i++) {
			all.add(JsonParser.parseString("{'id':" + i + ",'cid':1,'title':'第" + i + "项','content':'','deadline':'@2d 18:00','voteType':'1','options':[],'ballots':[]}"));
		}
		try {
			VoteActivity list = loggedIn(VoteActivity.class, new Intent().putExtra("title", "投票").putExtra("moduleid", 108));
			waitFor(() -> list(list).getAdapter().getCount() == 16);
			networkFails();
			toTheBottom(list, list(list));
			settle();
			assertEquals(View.VISIBLE, list(list).getVisibility());
			assertEquals(16, list(list).getAdapter().getCount());
		} finally {
			// Trims back to the first three votes even on failure, because votes() expects the
			// starting list.
			while (all.size() > 3) {
				all.remove(3);
			}
		}
	}

	private VoteActivity votes() throws Exception {
		VoteActivity list = loggedIn(VoteActivity.class, new Intent().putExtra("title", "投票").putExtra("moduleid", 108));
		// Four adapter items for the three stored votes.
		waitFor(() -> list(list).getAdapter().getCount() == 4);
		return list;
	}

	private VoteDetailActivity open(VoteActivity list, int position) throws Exception {
		// No row view is passed; the position alone picks the vote.
		list(list).performItemClick(null, position, position);
		started = shadowOf(list).getNextStartedActivityForResult().intent;
		// Robolectric only records the started intent, so the test builds and sets up the detail
		// screen itself.
		VoteDetailActivity d = Robolectric.buildActivity(VoteDetailActivity.class, started).setup().get();
		waitFor(() -> ((LinearLayout) d.findViewById(R.id.voteoptions)).getChildCount() == 3);
		return d;
	}

	private void submit(VoteDetailActivity d) throws Exception {
		d.submit.performClick();
		// Submission asks for confirmation, and the positive button sends the ballot.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private void back(VoteActivity list, VoteDetailActivity d) {
		d.findViewById(R.id.back).performClick();
		assertTrue(d.isFinishing());
		// Passes the detail screen's result code and intent back under the original request.
		shadowOf(list).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	private String vote(int id) {
		// Vote ids are used as 1-based positions in the server array.
		return server.data().getAsJsonArray("votes").get(id - 1).getAsJsonObject().get("ballots").toString();
	}

	static ListView list(VoteActivity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	static View row(VoteActivity a, int i) {
		return list(a).getAdapter().getView(i, null, list(a));
	}

	static View option(VoteDetailActivity d, int i) {
		return ((LinearLayout) d.findViewById(R.id.voteoptions)).getChildAt(i);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
