/*
 * Walks through posting a talk from the send screen, with text, an inserted face and a camera
 * photo. The talk is then checked on the server, on the wall and in its detail screen. takePhoto
 * plays the camera: it registers a content provider under the "media" authority and clicks the
 * camera button. It writes a JPEG to the file Uri the screen put in EXTRA_OUTPUT, optionally tags
 * it as turned a quarter, and hands RESULT_OK back to the screen. Other tests check that the
 * preview is shrunk, that a cancelled later pick keeps the photo, that the EXIF turn reaches the
 * uploaded image, and that an empty talk is refused.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.lanvadex.conference.pojo.Urls;
import com.google.gson.JsonObject;

public class TalkSendTest extends AppTestCase {
	/** The platform has the media scanner turn a camera's file Uri into a content Uri; this one keeps it. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Ignores the method name and treats arg as a file path, returning its file Uri under
		 * EXTRA_STREAM. The remaining overrides return null or 0, so queries find no rows and
		 * writes change nothing.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void aTalkWithAFaceAndAPhotoIsOnTheWallAndInItsDetail() throws Exception {
		TalkMessageListActivity wall = loggedIn(TalkMessageListActivity.class, new Intent().putExtra("title", "说吧").putExtra("moduleid", 104));
		wall.findViewById(R.id.talkSendBtn).performClick();
		TalkMessageSendActivity send = next(TalkMessageSendActivity.class);
		EditText content = (EditText) send.findViewById(R.id.content);
		content.setText("新朋友");
		// Puts the cursor after the three typed characters, so the chosen face lands at the end of
		// the text, as the content checked later shows.
		content.setSelection(3);
		send.findViewById(R.id.face_select).performClick();
		// The face picker is the latest dialog, and its grid is the first child of the dialog's
		// content view.
		GridView faces = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Picking grid position 2 appends the code "[/乒乓]" that the stored content is later
		// compared with.
		faces.getAdapter().getView(2, null, faces).findViewById(R.id.facepic).performClick();
		takePhoto(send, false);
		assertEquals(View.VISIBLE, send.findViewById(R.id.pic).getVisibility());
		send.findViewById(R.id.release).performClick();
		// Release uploads the talk and closes the screen, so finishing marks the upload as done.
		waitFor(() -> send.isFinishing());
		JsonArray talks = server.data().getAsJsonArray("talks");
		// New talks are appended, so the last array entry is the one just sent.
		JsonObject talk = talks.get(talks.size() - 1).getAsJsonObject();
		assertEquals("新朋友[/乒乓]", talk.get("content").getAsString());
		assertEquals("jpg", talk.get("pic").getAsString());
		// The wall only reloads when it gets the send screen's RESULT_OK, which Robolectric does
		// not deliver by itself.
		shadowOf(wall).receiveResult(send.getIntent(), Activity.RESULT_OK, null);
		ListView list = (ListView) wall.findViewById(R.id.listview);
		// The new talk is expected as the first visible row, so the wall lists the newest talk
		// first.
		waitFor(() -> list.getChildCount() > 1 && textOf(list.getChildAt(0), R.id.content).equals("新朋友[/乒乓]"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		TalkMessageDetailActivity detail = next(TalkMessageDetailActivity.class);
		View pic = detail.findViewById(R.id.talkpic);
		// The detail screen's picture view gets a tag once its image has loaded, so a tag means
		// the background can be checked.
		waitFor(() -> pic.getTag() != null);
		assertNotNull(pic.getBackground());
		assertEquals("新朋友[/乒乓]", textOf(detail, R.id.content));
		assertEquals("张伟(信息中心主任)", textOf(detail, R.id.name));
	}

	@Test
	public void aPhotoIsShrunkAndKeptWhenALaterPickIsCancelled() throws Exception {
		TalkMessageSendActivity send = loggedIn(TalkMessageSendActivity.class, new Intent().putExtras(TalkMessageSendActivity.makeIntentData("")));
		((EditText) send.findViewById(R.id.content)).setText("合影");
		takePhoto(send, false);
		ImageView pic = (ImageView) send.findViewById(R.id.pic);
		Bitmap shown = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		// The preview may hold at most 16384 pixels, for example 128 x 128. The 640 x 480 photo
		// has 307200 pixels, so it must be shrunk about nineteen-fold in area.
		assertTrue(shown.getWidth() * shown.getHeight() <= 16384);
		send.findViewById(R.id.photo_select).performClick();
		// Cancelling the photo-library pick must leave the camera photo in place; the upload below
		// still carries a "jpg" picture.
		shadowOf(send).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		send.findViewById(R.id.release).performClick();
		waitFor(() -> send.isFinishing());
		JsonArray talks = server.data().getAsJsonArray("talks");
		assertEquals("jpg", talks.get(talks.size() - 1).getAsJsonObject().get("pic").getAsString());
		Bitmap left = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		// The preview's bitmap may be gone, but if it is still shown it must not have been
		// recycled.
		assertTrue(left == null || !left.isRecycled());
	}

	@Test
	public void aPhotoTakenUprightIsSentUpright() throws Exception {
		TalkMessageSendActivity send = loggedIn(TalkMessageSendActivity.class, new Intent().putExtras(TalkMessageSendActivity.makeIntentData("")));
		((EditText) send.findViewById(R.id.content)).setText("竖拍");
		takePhoto(send, true);
		send.findViewById(R.id.release).performClick();
		waitFor(() -> send.isFinishing());
		JsonArray talks = server.data().getAsJsonArray("talks");
		int id = talks.get(talks.size() - 1).getAsJsonObject().get("id").getAsInt();
		// Reads the stored picture back over HTTP from the test server, using the new talk's id.
		BufferedImage sent = ImageIO.read(new URL(Urls.BASE_URL + "/talkpic/" + id + ".jpg"));
		// takePhoto wrote a landscape 640 x 480 image with a quarter-turn tag, so a
		// taller-than-wide upload shows the tag was applied.
		assertTrue(sent.getHeight() > sent.getWidth());
	}

	/** Takes a 640 x 480 photo with the camera that the screen starts, upright when the camera was turned a quarter. */
	private void takePhoto(TalkMessageSendActivity send, boolean turned) throws Exception {
		// The provider must exist before the camera button is pressed, because the screen uses the
		// "media" authority to turn the file into a Uri.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		send.findViewById(R.id.camera_select).performClick();
		// Robolectric records the camera intent instead of starting a camera, so the test reads it
		// back here to find where to write the photo.
		Intent camera = shadowOf(app).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 640; x++) {
			for (int y = 0; y < 480; y++) {
				// Each pixel is opaque, since the alpha byte is forced to 0xff, and its colour
				// varies with position, so the JPEG is not a single flat colour.
				photo.setPixel(x, y, 0xff000000 | x * y * 40503);
			}
		}
		// The screen chooses the output file; the test writes the photo there, as a real camera
		// app would.
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		FileOutputStream file = new FileOutputStream(path);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		// Only the EXIF orientation tag changes; the pixels stay 640 wide and 480 high.
		if (turned) {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
			exif.saveAttributes();
		}
		// The data intent is null, so the screen must find the photo through the output Uri it
		// supplied.
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void anEmptyTalkIsRefused() throws Exception {
		TalkMessageSendActivity send = loggedIn(TalkMessageSendActivity.class, new Intent().putExtras(TalkMessageSendActivity.makeIntentData("")));
		send.findViewById(R.id.release).performClick();
		// With no content, release shows a toast and the screen stays open.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
	}
}
