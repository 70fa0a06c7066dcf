/*
 * Tests for the questionnaire list for module 120 and the WebActivity that shows one
 * questionnaire. The list holds three entries in this data: item 0 is open, item 1 has not started
 * and item 2 has ended. Only the open one starts the web page, and it does so for a result. The
 * page reports an answer through the JavaScript interface registered as "callback". The answered
 * result is returned to the list by hand, after which that row must show as completed.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvadex.conference.pojo.Urls;

public class QuestionnaireTest extends AppTestCase {
	@Test
	public void questionnaireOpenedInItsWindowAndReportedAnswered() throws Exception {
		QuestionnaireSurveyActivity a = loggedIn(QuestionnaireSurveyActivity.class, new Intent().putExtra("title", "问卷调查").putExtra("moduleid", 120));
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Tapping a questionnaire that has not started, or one that has ended, only shows a toast.
		list.performItemClick(null, 1, 1);
		assertEquals("该问卷尚未开始", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 2, 2);
		assertEquals("该问卷已结束", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		// The intent is taken from the for-result start and built into its own activity by hand.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webview);
		assertEquals(Urls.BASE_URL + "/v/client2/questionnaire/detail?questionnaireid=1&uid=1", shadowOf(webView).getLastLoadedUrl());
		((WebActivity.MyCallback) shadowOf(webView).getJavascriptInterface("callback")).callBack("0");
		assertEquals("提交成功", ((TextView) web.submitDialog.findViewById(R.id.tv_message)).getText().toString());
		web.submitDialog.findViewById(R.id.btn_ok_questionnaire_dialog_layout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		// Delivering RESULT_OK marks row 0 completed, and tapping it again only shows a toast.
		shadowOf(a).receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		View first = row(list, 0, null);
		assertEquals("已完成", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
		list.performItemClick(null, 0, 0);
		assertEquals("已完成", ShadowToast.getTextOfLatestToast());
		// Passing row 0's view as the recycled view checks that a reused row is reset for the last
		// position: no top image, with the line and the bottom image shown.
		View last = row(list, 2, first);
		assertEquals(View.GONE, last.findViewById(R.id.img_itemtop).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.line).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.img_itembottom).getVisibility());
	}

	@Test
	public void anAnswerReportedFromThePagesThreadIsShownAndBackReportsIt() throws Exception {
		QuestionnaireSurveyActivity a = loggedIn(QuestionnaireSurveyActivity.class, new Intent().putExtra("title", "问卷调查").putExtra("moduleid", 120));
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		WebActivity.MyCallback callback = (WebActivity.MyCallback) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("callback");
		Throwable[] thrown = new Throwable[1];
		// The callback runs on a separate thread, as a page's calls would, and must not throw
		// there. The dialog appears later, which is why the test waits for it.
		Thread page = new Thread(() -> callback.callBack("0"));
		page.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		page.start();
		page.join();
		assertNull(thrown[0]);
		waitFor(() -> web.submitDialog != null && web.submitDialog.isShowing());
		web.submitDialog.dismiss();
		// Back after dismissing must finish with RESULT_OK and an isAswered extra of 1.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		assertEquals(1, shadowOf(web).getResultIntent().getIntExtra("isAswered", 0));
	}

	/**
	 * Builds row i from the adapter, optionally reusing a view.
	 */
	static View row(ListView list, int i, View recycled) {
		return list.getAdapter().getView(i, recycled, list);
	}
}
