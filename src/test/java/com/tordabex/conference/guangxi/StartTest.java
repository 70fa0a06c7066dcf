/*
 * Tests app start: a phone with one conference reaches the main screen, a server listed in a
 * properties file can be picked at start, and a forced update downloads the package and opens the
 * installer. Server settings changed here are put back afterwards, since the server and its data
 * are shared with other tests.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.Test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvadex.conference.pojo.Urls;
import com.tordabex.config.Const;

public class StartTest extends AppTestCase {
	@Test
	public void onePhoneOneConferenceReachesTheMainScreen() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		AppMainActivity main = next(AppMainActivity.class);
		assertEquals("广西数字经济大会", ((TextView) main.findViewById(R.id.tv_meetingName)).getText().toString());
		assertTrue(((LinearLayout) main.findViewById(R.id.modules_nav)).getChildCount() > 0);
	}

	@Test
	public void theServerChosenInAppPropertiesServesTheSplashImageAndTheLogin() throws Exception {
		String base = Urls.BASE_URL;
		// Port 9 is set as the current address so that only choosing the second listed server lets
		// the start go on.
		Urls.BASE_URL = "http://127.0.0.1:9";
		FileOutputStream out = new FileOutputStream(Const.FILE_DIRROOT + "app.properties");
		// The file pairs two names with two URLs in the same order; item 1 chooses the second URL,
		// the original server, which then becomes the current address.
		out.write(("apinames=old,local\nurls=http://127.0.0.1:9," + base + "\n").getBytes("ISO-8859-1"));
		out.close();
		launch(ONE_CONFERENCE_PHONE);
		shadowOf(dialog()).clickOnItem(1);
		next(AppMainActivity.class);
		assertEquals(base, Urls.BASE_URL);
		assertTrue(server.log.contains("POST /v/client2/version/queryclientimage.json?clientname=hyzl"));
	}

	@Test
	public void aForcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		JsonObject version = server.data().getAsJsonObject("version");
		// A higher version code with update type 2 makes the update forced, so the dialog's
		// positive button starts the download at once.
		version.addProperty("versioncode", 2);
		version.addProperty("updateType", 2);
		launch(ONE_CONFERENCE_PHONE);
		choice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = choice();
		assertEquals("下载完成", shadowOf(done).getTitle().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The array lets the polled lambda keep the installer intent it found.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(server.log.contains("POST /apk/update.apk"));
		// The version is put back to 1 so later tests using the same server data see no update.
		version.addProperty("versioncode", 1);
	}
}
