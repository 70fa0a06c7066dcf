/*
 * Tests shared files end to end: password-protected download into a picked folder, paged preview,
 * comments in a popup with paging, and drawing annotations on a page. The static helpers open the
 * file list as a logged-in user, tap a file by name, answer its password dialog and walk the
 * folder picker, while preview() chains list, tap and the open-for-preview item. The tests check
 * the app through its screens and also through the test server's request log and stored data.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvadex.conference.pojo.ShareFilePojo;
import com.lanvadex.conference.pojo.Urls;
import com.tordabex.config.Const;
import com.tordabex.model.FolderVo;

public class ShareFileTest extends AppTestCase {
	@Test
	public void customPasswordThenDownloadToPickedFolderThenOpen() throws Exception {
		final ShareFileListActivity list = list(this);
		tap(list, "数字经济发展报告");
		// A wrong password keeps the dialog and only shows a retry toast, so the correct password
		// can be typed into the same dialog.
		password("1234");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		password("8888");
		// Item 0 of the file's action dialog asks for a folder when the file has not been
		// downloaded yet.
		shadowOf(dialog()).clickOnItem(0);
		File folder = new File(Const.FILE_DIRROOT, "downloads");
		folder.mkdirs();
		pickFolder(this, list, folder);
		final File file = new File(folder, "数字经济发展报告.doc");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The download is finished once a preference keyed by "file_" plus the file's URL
				// exists; the file size is checked only after that.
				return list.getSharedPreferences("hyzl", 0).contains("file_" + Urls.BASE_URL + "/files/2.doc");
			}
		});
		// addWaterMark=0 and the user id are part of the download request the server logs.
		assertTrue(server.log.contains("GET /files/2.doc?addWaterMark=0&uid=1"));
		assertTrue(file.length() > 0);
		tap(list, "数字经济发展报告");
		password("8888");
		// After the download, the same item 0 opens the stored file with a view intent instead of
		// asking for a folder again.
		shadowOf(dialog()).clickOnItem(0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(file), open.getData());
	}

	@Test
	public void previewTurnsPagesAndJumps() throws Exception {
		ShareFilePreviewActivity preview = preview("大会议程手册");
		final ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(R.id.viewpageLayout)).getChildAt(0);
		assertEquals(4, pager.getAdapter().getCount());
		// Moving to index 2 loads notes for pages around it; the wait on the page-4 note request
		// lets that loading finish before the comment popup is used.
		pager.setCurrentItem(2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.log.contains("GET /v/client2/sharefile/getusernotefile.json?fileid=1&page=4&uid=1");
			}
		});
		// The comment popup is closed first so the jump button is reachable; choosing item 0 in
		// the jump dialog returns to the first page.
		comments(preview).findViewById(R.id.btn_cancel).performClick();
		preview.findViewById(R.id.tiaozhuanBtn).performClick();
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void commentAddedListedAndDeleted() throws Exception {
		ShareFilePreviewActivity preview = preview("大会议程手册");
		final View pop = comments(preview);
		// Both the shown comment count and the server's stored note count are kept so the delete
		// can be checked against them.
		int before = count(pop), stored = server.data().getAsJsonArray("notes").size();
		pop.findViewById(R.id.btn_send).performClick();
		final ShareFileCommentSendActivity send = next(ShareFileCommentSendActivity.class);
		((EditText) send.findViewById(R.id.content)).setText("第一行\n第二行");
		send.findViewById(R.id.release).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return send.isFinishing();
			}
		});
		// A newline in a comment is sent as "@@@", and the list shows it as a newline again.
		assertTrue(server.data().getAsJsonArray("notes").toString().contains("第一行@@@第二行"));
		preview.findViewById(R.id.btn_comment).performClick();
		waitFor(shows(pop, "评注[" + (before + 1) + "]"));
		ListView lv = (ListView) pop.findViewById(R.id.listview);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("第一行\n第二行", ((TextView) row.findViewById(R.id.content)).getText().toString());
		row.findViewById(R.id.remove).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting brings the shown count back to its earlier value, e.g. from [before + 1] back
		// to [before], and the stored notes to their earlier size.
		waitFor(shows(pop, "评注[" + before + "]"));
		assertEquals(stored, server.data().getAsJsonArray("notes").size());
	}

	@Test
	public void scrollingToTheLastCommentLoadsTheNextPage() throws Exception {
		// Adds 16 notes with ids 100 to 115 so that more comments exist than the first page shows.
		for (int i = 0; i < 16; i++) {
			server.data().getAsJsonArray("notes").add(JsonParser.parseString("{\"id\":" + (100 + i)
					+ ",\"fileId\":1,\"userId\":2,\"context\":\"n" + i + "\",\"noteTime\":\"2020-01-01 10:00\",\"type\":\"1\"}"));
		}
		ShareFilePreviewActivity preview = preview("大会议程手册");
		View pop = comments(preview);
		final ListView lv = (ListView) pop.findViewById(R.id.listview);
		int total = count(pop);
		// Laying the list out 100000 pixels tall makes every loaded row visible, so the idle
		// scroll state sees the last row and asks for the next page.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 100000);
		preview.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list wraps its adapter to add header or footer views, so the count of
				// comments is read from the wrapped adapter.
				return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 15;
			}
		});
		assertEquals(total, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		// Page 2 of the comments is requested with the pi parameter.
		assertTrue(server.log.toString().contains("&pi=2"));
	}

	@Test
	public void pageAnnotatedSavedAndReadBack() throws Exception {
		ShareFilePreviewActivity preview = preview("大会议程手册");
		((ViewPager) ((ViewGroup) preview.findViewById(R.id.viewpageLayout)).getChildAt(0)).setCurrentItem(2);
		comments(preview);
		preview.findViewById(R.id.btn_edit).performClick();
		final ShareFilePageNotationActivity edit = next(ShareFilePageNotationActivity.class);
		assertEquals("3", edit.getIntent().getBundleExtra("tmp").getString("pagenum"));
		// Show and lock are tapped before drawing; the down, move and up touches then draw one
		// stroke from (20,20) through (120,200) to (200,300).
		edit.findViewById(R.id.btn_show).performClick();
		edit.findViewById(R.id.btn_lock).performClick();
		edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		edit.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 200, 0));
		edit.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 300, 0));
		edit.findViewById(R.id.btn_save).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final String url = Urls.BASE_URL + "/v/client2/sharefile/getusernotefile.json?fileid=1&page=3&uid=1";
		// Saving uploads the drawn image for file 1, page 3; after the upload is logged, the
		// server's copy must equal the bytes in the local image file byte for byte.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.log.contains("POST /v/client2/sharefile/uploadusernotefile.json?fileid=1&page=3&uid=1");
			}
		});
		byte[] saved = Files.readAllBytes(new File(edit.getIntent().getBundleExtra("tmp").getString("imageurl")).toPath());
		InputStream in = new URL(url).openStream();
		assertArrayEquals(saved, in.readAllBytes());
		in.close();
		edit.findViewById(R.id.btn_exit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	@Test
	public void aRecreatedPreviewAnnotatesItsPageAndBackLetsGoOfThePage() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		next(AppMainActivity.class);
		// The preview is built from its own intent data so the activity can be recreated through
		// its controller.
		ActivityController<ShareFilePreviewActivity> c = Robolectric.buildActivity(ShareFilePreviewActivity.class, new Intent(app, ShareFilePreviewActivity.class)
				.putExtras(ShareFilePreviewActivity.makeIntentData(1, Urls.BASE_URL + "/sharefile/pages/doc_1", 4, "png", "大会议程手册", "预览", "1"))).setup();
		c.get().pager.setCurrentItem(2);
		// Recreating after moving to index 2 checks that the page on screen survives recreation,
		// since the edit screen must still get page "3".
		c.recreate();
		c.get().findViewById(R.id.btn_edit).performClick();
		ShareFilePageNotationActivity edit = next(ShareFilePageNotationActivity.class);
		assertEquals("3", edit.getIntent().getBundleExtra("tmp").getString("pagenum"));
		ImageView page = (ImageView) edit.findViewById(R.id.pic_edit_test);
		// After back is pressed, the page bitmap still held by the image view must not be
		// recycled, or drawing it again would fail.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Bitmap left = ((BitmapDrawable) page.getDrawable()).getBitmap();
		assertTrue(left == null || !left.isRecycled());
	}

	static View comments(ShareFilePreviewActivity preview) throws Exception {
		preview.findViewById(R.id.btn_comment).performClick();
		// The popup is a private field read by reflection; its content view holds the count and
		// the list.
		View pop = ((PopupWindow) ReflectionHelpers.getField(preview, "popup")).getContentView();
		// Waits for the count label's prefix, which appears once the comments have loaded.
		waitFor(shows(pop, "评注["));
		return pop;
	}

	static int count(View pop) {
		// Drops every non-digit, so a label like "评注[5]" gives 5.
		return Integer.parseInt(((TextView) pop.findViewById(R.id.commentCount)).getText().toString().replaceAll("\\D", ""));
	}

	/**
	 * Returns a check that the count label starts with the given text, for waitFor to poll.
	 */
	static Callable<Boolean> shows(final View pop, final String count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) pop.findViewById(R.id.commentCount)).getText().toString().startsWith(count);
			}
		};
	}

	ShareFilePreviewActivity preview(String name) throws Exception {
		ShareFileListActivity list = list(this);
		tap(list, name);
		// Item 1 of the file's action dialog opens the preview; this file asks for no password.
		shadowOf(dialog()).clickOnItem(1);
		return next(ShareFilePreviewActivity.class);
	}

	/** The shared-files module's screen, with the extras the main screen gives it. */
	static ShareFileListActivity list(AppTestCase test) throws Exception {
		return test.loggedIn(ShareFileListActivity.class, new Intent().putExtra("title", "共享文件").putExtra("moduleid", 107));
	}

	static void tap(final ShareFileListActivity list, String name) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for more than one row so the tapped file is already in the list.
				return lv.getAdapter().getCount() > 1;
			}
		});
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((ShareFilePojo) lv.getAdapter().getItem(i)).getName().equals(name)) {
				// Clicks with the row's own view, as a real tap would pass it.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		// Failing with the name shows which file was not in the list.
		throw new AssertionError(name);
	}

	static void password(String pass) throws Exception {
		// The password dialog is expected to be the latest dialog shown, so it must be open when
		// this is called.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.security_dialog_password)).setText(pass);
		((TextView) d.findViewById(R.id.security_dialog_tv_right)).performClick();
	}

	/** Picks the folder in the folder screen that the screen started, from "/" down, and confirms the download. */
	static void pickFolder(AppTestCase test, Activity screen, File folder) throws Exception {
		FolderListActivity picker = test.next(FolderListActivity.class);
		// Drops the leading slash and taps each path segment in order, e.g. "/x/downloads" taps
		// "x" then "downloads"; the folder path must therefore be absolute.
		for (String name : folder.getPath().substring(1).split("/")) {
			pick(picker, name);
		}
		picker.findViewById(R.id.checkFolderBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's result is handed back to the list screen by hand, since the started
		// activity does not return it by itself here.
		shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static void pick(final FolderListActivity picker, final String name) throws Exception {
		final ListView lv = (ListView) picker.findViewById(R.id.listview);
		// A one-element array lets the polled check hand back the index of the folder it found.
		final int[] at = { -1 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					if (((FolderVo) lv.getAdapter().getItem(i)).getName().equals(name)) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		lv.performItemClick(null, at[0], at[0]);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each tap opens the folder, which is confirmed by the shown path ending with the
				// folder's name.
				return ((TextView) picker.findViewById(R.id.folderPath)).getText().toString().endsWith("/" + name);
			}
		});
	}
}
