/*
 * Tests of the private message screen, which shows an inbox and a sent box as two lists with tabs,
 * together with the compose screen and the user picker. Each test opens the box for module 105
 * after logging in. rows() waits for a list to fill, and last() reads the message most recently
 * appended to the fake server, which is how the tests check what a send posted. The counts follow
 * the server's seeded messages and users, so data a test adds is removed in finally.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class PrivateMessageTest extends AppTestCase {
	private PrivateMessageListActivity box() throws Exception {
		return loggedIn(PrivateMessageListActivity.class, new Intent().putExtra("title", "私信").putExtra("moduleid", 105));
	}

	/**
	 * Waits until the adapter holds at least count + 1 entries; for 15 messages it waits for 16.
	 */
	private static ListView rows(Activity a, int id, int count) throws Exception {
		ListView list = (ListView) a.findViewById(id);
		waitFor(() -> list.getAdapter().getCount() >= count + 1);
		return list;
	}

	private static void send(PrivateMessageSendActivity s, String content) {
		((EditText) s.findViewById(R.id.content)).setText(content);
		s.findViewById(R.id.release).performClick();
	}

	/**
	 * Walks to the end of the messages array; returns null if the array is empty.
	 */
	private JsonObject last() {
		JsonObject m = null;
		for (int i = 0; i < server.data().getAsJsonArray("messages").size(); i++) {
			m = server.data().getAsJsonArray("messages").get(i).getAsJsonObject();
		}
		return m;
	}

	@Test
	public void aNextPageThatFailsKeepsTheInboxShown() throws Exception {
		JsonArray all = server.data().getAsJsonArray("messages");
		int before = all.size();
		// Fourteen more messages, ids 101 to 114, make the inbox long enough that the adapter's
		// entry 15 is a footer.
		for (int i = 1; i <= 14; i++) {
			all.add(JsonParser.parseString("{'id':" + (100 + i) + ",'cid':1,'from':4,'to':1,'content':'第" + i + "条','datetime':'@-1d 08:00'}"));
		}
		try {
			PrivateMessageListActivity a = box();
			ListView inbox = rows(a, R.id.listview_received, 15);
			// With the network failing, reaching the bottom must show the footer's reload control
			// while the data layout stays visible and the count stays at 16.
			networkFails();
			toTheBottom(a, inbox);
			View footer = inbox.getAdapter().getView(15, null, inbox);
			waitFor(() -> footer.findViewById(R.id.footer_reload).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_data).getVisibility());
			assertEquals(16, inbox.getAdapter().getCount());
		} finally {
			// Removes everything appended after the original size.
			while (all.size() > before) {
				all.remove(before);
			}
		}
	}

	@Test
	public void inboxAndSentBoxListTheirMessagesAndOneIsRepliedToAndOneDeleted() throws Exception {
		PrivateMessageListActivity a = box();
		ListView inbox = rows(a, R.id.listview_received, 2);
		View fromLiu = inbox.getAdapter().getView(0, null, inbox), fromLi = inbox.getAdapter().getView(1, null, inbox);
		assertEquals("刘洋(会务组长)", textOf(fromLiu, R.id.username));
		assertEquals("晚宴请于18点20分前到场。", textOf(fromLiu, R.id.content));

		// Switches to the sent tab. relayout lays the list out so that getChildAt returns real
		// rows.
		a.findViewById(R.id.tab_fajianxiang).performClick();
		ListView sent = rows(a, R.id.listview_sended, 1);
		relayout(a);
		assertEquals("李娜(项目经理)", textOf(sent.getChildAt(0), R.id.username));
		assertEquals("收到，谢谢！", textOf(sent.getChildAt(0), R.id.content));
		// Sent messages do not show the reply control.
		assertEquals(View.GONE, sent.getChildAt(0).findViewById(R.id.receive).getVisibility());
		a.findViewById(R.id.tab_shoujianxiang).performClick();
		inbox = rows(a, R.id.listview_received, 2);
		relayout(a);
		// After the tab switch back, the sent list must still own its row views.
		assertSame(sent, sent.getChildAt(sent.getChildCount() - 1).getParent());
		fromLiu = inbox.getChildAt(0);
		fromLi = inbox.getChildAt(1);

		// Replying fills in the sender's name. The stored reply must go to user 5 and point to
		// message 3.
		fromLiu.findViewById(R.id.receive).performClick();
		PrivateMessageSendActivity reply = next(PrivateMessageSendActivity.class);
		assertEquals("刘洋", textOf(reply, R.id.receiveUsers));
		send(reply, "好的，准时到。");
		waitFor(reply::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", last().get("to").getAsString());
		assertEquals("好的，准时到。", last().get("content").getAsString());
		assertEquals(3, last().get("replyTo").getAsInt());

		// Deleting a row must shrink the count to 2 and call the delete URL. Refreshing then
		// leaves a single message.
		fromLi.findViewById(R.id.remove).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView shown = inbox;
		waitFor(() -> shown.getAdapter().getCount() == 2);
		assertTrue(server.log.contains("GET /v/client2/privatemsg/delete/1/1/1.json"));
		a.findViewById(R.id.btn_refersh).performClick();
		inbox = rows(a, R.id.listview_received, 1);
		assertEquals("刘洋(会务组长)", textOf(inbox.getAdapter().getView(0, null, inbox), R.id.username));
	}

	@Test
	public void composeRefusesAnEmptyMessageAndSendsByNameAndToPickedUsers() throws Exception {
		PrivateMessageListActivity a = box();
		rows(a, R.id.listview_received, 1);
		a.findViewById(R.id.talkSendBtn).performClick();
		PrivateMessageSendActivity s = next(PrivateMessageSendActivity.class);
		// Neither an empty message nor a name prefix with no body may send a request; both only
		// show the toast.
		int requests = server.log.size();
		send(s, "");
		assertEquals("请输入私信内容", ShadowToast.getTextOfLatestToast());
		send(s, "@李娜:");
		assertEquals("请输入私信内容", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.log.size());
		// An "@name:" prefix addresses by name: the stored message goes to user 2 and keeps only
		// the text after the colon.
		send(s, "@李娜:明天见");
		waitFor(s::isFinishing);
		assertEquals("2", last().get("to").getAsString());
		assertEquals("明天见", last().get("content").getAsString());

		a.findViewById(R.id.sendmessage).performClick();
		s = next(PrivateMessageSendActivity.class);
		s.findViewById(R.id.addBut).performClick();
		UserListActivity picker = next(UserListActivity.class);
		assertEquals("参会人员", textOf(picker, R.id.title));
		ListView users = (ListView) picker.findViewById(R.id.listview);
		// In this data the picker lists eight entries; the first one cannot be checked.
		waitFor(() -> users.getAdapter().getCount() == 8);
		assertFalse(users.getAdapter().getView(0, null, users).findViewById(R.id.checkuser).isEnabled());
		((CheckBox) users.getAdapter().getView(1, null, users).findViewById(R.id.checkuser)).setChecked(true);
		((CheckBox) users.getAdapter().getView(3, null, users).findViewById(R.id.checkuser)).setChecked(true);
		picker.findViewById(R.id.adduserOk).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(s).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("李娜,刘洋", textOf(s, R.id.receiveUsers));
		send(s, "会议材料已发");
		waitFor(s::isFinishing);
		assertTrue(server.log.toString().contains("&touid=2,5&fromuid=1&"));

		a.findViewById(R.id.tab_fajianxiang).performClick();
		// The sent box now shows three messages, with the newest first.
		ListView sent = rows(a, R.id.listview_sended, 3);
		assertEquals("刘洋(会务组长)", textOf(sent.getAdapter().getView(0, null, sent), R.id.username));
		assertEquals("会议材料已发", textOf(sent.getAdapter().getView(0, null, sent), R.id.content));
	}
}
