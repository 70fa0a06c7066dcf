/*
 * Runs the online exam of module 121. The first paper is opened in a WebActivity and submitted
 * through the JavaScript interface the activity registers as "callback". The list then marks the
 * paper handed in, shows a score of 50 and opens a statistics page. Robolectric's WebView does not
 * fetch pages, so asPage requests the page and answer URLs from the mock server, and the test
 * calls the interface directly. The second test builds the list with the network failing and
 * reloads through the footer. text reads a TextView's text as a String.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvadex.conference.pojo.Urls;

public class ExamTest extends AppTestCase {
	@Test
	public void examTakenThenItsStatistics() throws Exception {
		ExaminationListActivity a = loggedIn(ExaminationListActivity.class, new Intent().putExtra("title", "在线考试").putExtra("moduleid", 121));
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("可答题", text(row, R.id.tv_status));
		assertEquals(View.GONE, row.findViewById(R.id.btn_statistics).getVisibility());
		list.performItemClick(row, 0, 0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the start dialog posts work to the main looper. Idling the looper runs it, so
		// the startActivityForResult intent gets recorded.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		// The recorded intent is built into a real WebActivity so that its WebView's URL and
		// interface can be inspected.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webview);
		String page = Urls.BASE_URL + "/v/client2/test/detail?conferenceid=1&uid=1&paperid=1";
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		asPage(page);
		WebActivity.MyCallback callback = (WebActivity.MyCallback) shadowOf(webView).getJavascriptInterface("callback");
		// A callBack of "1" with a message shows that message in the submit dialog. Pressing OK
		// must leave the activity open so the paper can still be answered.
		callback.callBack("1", "请回答全部题目");
		assertEquals("请回答全部题目", text(web.submitDialog.getWindow().getDecorView(), R.id.tv_message_tip));
		web.submitDialog.findViewById(R.id.btn_ok_questionnaire_dialog_layout).performClick();
		assertFalse(web.isFinishing());
		// answers=0%3B1 is the URL-encoded form of "0;1". Sending it records the answers on the
		// server before callBack("0") reports success.
		asPage(Urls.BASE_URL + "/v/client2/test/submit.json?paperid=1&uid=1&answers=0%3B1");
		callback.callBack("0");
		web.submitDialog.findViewById(R.id.btn_ok_questionnaire_dialog_layout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		// The list only sees the WebActivity's result when the test hands it over, because both
		// activities were built separately.
		shadowOf(a).receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		waitFor(() -> "已交卷".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_status)));
		row = list.getAdapter().getView(0, null, list);
		assertEquals("考试成绩：50分", text(row, R.id.tv_myscore));
		row.findViewById(R.id.btn_statistics).performClick();
		WebActivity stats = Robolectric.buildActivity(WebActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("成绩统计", text(stats.getWindow().getDecorView(), R.id.title));
		assertEquals(Urls.BASE_URL + "/v/client2/test/statistics?cid=1&uid=1&tid=1", shadowOf((WebView) stats.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aListThatFailsToLoadOffersReload() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
		// networkFails runs before the list activity is built, so its first load fails and the
		// only row is the footer holding the reload button.
		networkFails();
		ExaminationListActivity a = Robolectric.buildActivity(ExaminationListActivity.class,
				new Intent(app, ExaminationListActivity.class).putExtra("title", "在线考试").putExtra("moduleid", 121)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		View reload = list.getAdapter().getView(0, null, list).findViewById(R.id.footer_reload);
		waitFor(() -> reload.getVisibility() == View.VISIBLE);
		// BASE_URL is pointed back at the mock server's port before the click, so the retry loads
		// all three papers.
		Urls.BASE_URL = "http://127.0.0.1:" + server.getPort();
		reload.performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	/** What the exam page itself requests: the page, then its answers. */
	private static void asPage(String url) throws Exception {
		new URL(url).openStream().close();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
