/*
 * Robolectric tests for the suggestion screen of a conference module: one sends a suggestion and
 * checks it is listed with a pending answer, the other makes the first load fail and reloads it
 * from the list footer. Both read rows by asking the list's adapter for views directly through the
 * row and text helpers at the end.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvadex.conference.pojo.Urls;

public class RecommendTest extends AppTestCase {
	@Test
	public void suggestionSentAndListedWithTheAnswers() throws Exception {
		// Module title and id are passed as extras, as the main screen would, and the user is
		// already logged in before the screen starts.
		RecommendActivity a = loggedIn(RecommendActivity.class, new Intent().putExtra("title", "意见建议").putExtra("moduleid", 111));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The list loads asynchronously, so every check on its rows waits for the expected count
		// first; here three suggestions exist before sending.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("待处理", text(row(list, 0), R.id.tv_result));
		assertEquals("已在各会场入口设置充电桩，感谢建议。", text(row(list, 1), R.id.tv_result));
		((EditText) a.findViewById(R.id.etxt_content)).setText("希望提供会场Wi-Fi密码");
		a.findViewById(R.id.btn_submit).performClick();
		// The request shows a progress dialog first; waiting until the latest dialog is no longer
		// one means the result dialog has replaced it.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("提交成功，感谢您的建议", shadowOf(dialog()).getMessage().toString());
		// A fourth row appears only after the list reloads; the new suggestion is expected at row
		// 0, still pending, and the input box cleared.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("希望提供会场Wi-Fi密码", text(row(list, 0), R.id.tv_title));
		assertEquals("待处理", text(row(list, 0), R.id.tv_result));
		assertEquals("", ((EditText) a.findViewById(R.id.etxt_content)).getText().toString());
	}

	@Test
	public void failedListIsReloadedFromTheFooter() throws Exception {
		// Logs in through the launch flow and waits for it to start its next screen, so a current
		// user exists before the suggestion screen is built directly.
		launch(ONE_CONFERENCE_PHONE);
		waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
		String base = Urls.BASE_URL;
		// Port 1 on the loopback address refuses connections, so the first list load fails and the
		// footer offers a reload.
		Urls.BASE_URL = "http://127.0.0.1:1";
		RecommendActivity a = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// With no data rows loaded, position 0 of the adapter is the footer view itself.
		View reload = row(list, 0).findViewById(R.id.footer_reload);
		waitFor(() -> reload.getVisibility() == View.VISIBLE);
		// The real server address is put back before tapping reload, so only the retry succeeds.
		Urls.BASE_URL = base;
		reload.performClick();
		waitFor(() -> list.getAdapter().getCount() > 1);
		// After a successful reload the footer's container is hidden, not just the reload button.
		assertEquals(View.GONE, ((View) reload.getParent()).getVisibility());
	}

	/**
	 * Builds a fresh row view with no view to reuse, so it reflects the adapter's current data
	 * even for rows not on screen.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
