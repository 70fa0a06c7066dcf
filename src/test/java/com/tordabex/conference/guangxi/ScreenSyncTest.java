/*
 * Tests shared-screen sync on the file preview: a follower's pages turn with the presenter's until
 * the presenter stops, and once sharing ends, annotation opens the page on screen. Both users run
 * in one app by logging in again between them, and each preview is built directly from the same
 * intent data for the four-page document with id 1. The sync button's tag is read as the state of
 * the sync.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanvadex.conference.pojo.Urls;
import com.tordabex.utils.CommonUtil;

public class ScreenSyncTest extends AppTestCase {
	private ShareFilePreviewActivity preview() {
		Intent intent = new Intent(app, ShareFilePreviewActivity.class).putExtras(ShareFilePreviewActivity.makeIntentData(1,
				Urls.BASE_URL + "/sharefile/pages/doc_1", 4, "png", "大会议程手册", "预览", "1"));
		return Robolectric.buildActivity(ShareFilePreviewActivity.class, intent).setup().get();
	}

	/**
	 * Tapping the sync button asks for confirmation; accepting it either starts or stops sync
	 * depending on the current state.
	 */
	private static void confirmSync(ShareFilePreviewActivity screen) throws Exception {
		screen.findViewById(R.id.tongpingBtn).performClick();
		choice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theFollowerTurnsWithThePresenterUntilHeStops() throws Exception {
		launch("13900000004");
		next(AppMainActivity.class);
		startPush();
		ShareFilePreviewActivity follower = preview();
		confirmSync(follower);
		// The note request with uid=4 shows the follower's preview has loaded its first page
		// before the user changes.
		waitFor(() -> server.log.toString().contains("getusernotefile.json?fileid=1&page=1&uid=4"));
		launch(ONE_CONFERENCE_PHONE);
		// Waits until the second login has replaced the stored current user with id 1, the
		// presenter.
		waitFor(() -> CommonUtil.getCurrentUser(app).getId() == 1);
		ShareFilePreviewActivity presenter = preview();
		confirmSync(presenter);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Pager index 2 is the third page; the follower must reach the same index through the push
		// channel started earlier.
		presenter.pager.setCurrentItem(2);
		waitFor(() -> follower.pager.getCurrentItem() == 2);
		confirmSync(presenter);
		// The second confirm by the presenter stops sync; the follower's tag then changes and it
		// shows the presenter-stopped message.
		waitFor(() -> "0".equals(follower.findViewById(R.id.tongpingBtn).getTag()));
		assertEquals("主讲人已经取消或退出资料同屏", shadowOf(choice()).getMessage().toString());
	}

	@Test
	public void afterSharingEndsAnnotationTakesThePageShown() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		next(AppMainActivity.class);
		ShareFilePreviewActivity presenter = preview();
		confirmSync(presenter);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		confirmSync(presenter);
		// Confirming twice starts and then ends sharing, after which the tag reads "2" on the
		// presenter's button.
		waitFor(() -> "2".equals(presenter.findViewById(R.id.tongpingBtn).getTag()));
		presenter.pager.setCurrentItem(3);
		presenter.findViewById(R.id.btn_edit).performClick();
		// Pager index 3 maps to page number "4" because the screen's page numbers start at 1.
		assertEquals("4", next(ShareFilePageNotationActivity.class).getIntent().getBundleExtra("tmp").getString("pagenum"));
	}
}
