/*
 * Opens talk 1's detail screen and shares it through the first choice of the share dialog. It
 * checks that the share screen is pre-filled with the talk text and that sending stores a status
 * on the test server. That status must carry the same text and the picture's bytes.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.Test;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.tordabex.conference.guangxi.weibo.sina.ShareWeiboActivity;

public class WeiboShareTest extends AppTestCase {
	@Test
	public void aTalkSharedToSinaWeiboReachesTheApiWithItsTextAndPicture() throws Exception {
		TalkMessageDetailActivity detail = loggedIn(TalkMessageDetailActivity.class, new Intent().putExtras(TalkMessageDetailActivity.makeIntentData(1)));
		View pic = detail.findViewById(R.id.talkpic);
		// The picture view's tag is set once the image is on disk, and its string form is the file
		// path read at the end.
		waitFor(() -> pic.getTag() != null);
		detail.findViewById(R.id.btn_share).performClick();
		shadowOf(choice()).clickOnItem(0);
		ShareWeiboActivity share = next(ShareWeiboActivity.class);
		assertEquals("会场布置得很漂亮！[/OK]", textOf(share, R.id.etEdit));
		share.findViewById(R.id.btnSend).performClick();
		// The server gains a weiboStatuses array only when a status arrives, so its presence means
		// the send finished.
		waitFor(() -> server.data().has("weiboStatuses"));
		JsonObject status = server.data().getAsJsonArray("weiboStatuses").get(0).getAsJsonObject();
		assertEquals("会场布置得很漂亮！[/OK]", status.get("text").getAsString());
		// The picture is sent base64-encoded, so decoding it must give the same bytes as the local
		// file.
		assertArrayEquals(Files.readAllBytes(Paths.get(pic.getTag().toString())), Base64.getDecoder().decode(status.get("pic").getAsString()));
	}
}
