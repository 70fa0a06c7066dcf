/*
 * Covers the login screen against the mock server. It tests the conference choice for a phone in
 * several conferences, password login with remember, a password containing '+', the server's
 * wrong-password message, SMS dynamic passwords, applying to a conference, and public-user entry.
 * pick launches with no preset phone, types the phone, picks the first conference from the
 * meeting-code dialog and fills in the password. user finds a user by id in the server data,
 * scanning linearly and returning null when the id is absent.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordabex.utils.CommonUtil;

public class LoginTest extends AppTestCase {
	private LoginActivity login;

	private void pick(String phone, String password) throws Exception {
		launch(null);
		login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.txt_phonenum)).setText(phone);
		login.findViewById(R.id.txt_meetingcode).performClick();
		shadowOf(choice()).clickOnItem(0);
		((EditText) login.findViewById(R.id.txt_password)).setText(password);
	}

	private JsonObject user(int id) {
		for (JsonElement u : server.data().getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("id").getAsInt() == id) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void severalConferencesPhonePicksOneAndReachesTheMainScreen() throws Exception {
		// A phone in several conferences gets a choice of three. Item 1 logs in as user 11 in
		// 中国-东盟博览会筹备会 without typing a password.
		launch(SEVERAL_CONFERENCES_PHONE);
		login = next(LoginActivity.class);
		AlertDialog pick = choice();
		assertEquals(3, pick.getListView().getAdapter().getCount());
		shadowOf(pick).clickOnItem(1);
		AppMainActivity main = next(AppMainActivity.class);
		assertEquals("中国-东盟博览会筹备会", ((TextView) main.findViewById(R.id.tv_meetingName)).getText().toString());
		assertEquals(11, CommonUtil.getCurrentUser(app).getId().intValue());
	}

	@Test
	public void passwordLoginReachesTheMainScreenAndIsRemembered() throws Exception {
		// Item 0 of the meeting-code choice is 广西数字经济大会 with uid 2. Ticking remember stores the
		// password under "rememberpassword" in the "hyy" preferences, and the server log shows
		// cid=1&uid=2&pass=654321&check=1.
		pick(SEVERAL_CONFERENCES_PHONE, "654321");
		login.findViewById(R.id.remember).performClick();
		login.findViewById(R.id.btn_login).performClick();
		AppMainActivity main = next(AppMainActivity.class);
		assertEquals("广西数字经济大会", ((TextView) main.findViewById(R.id.tv_meetingName)).getText().toString());
		assertEquals("654321", app.getSharedPreferences("hyy", 0).getString("rememberpassword", ""));
		assertTrue(server.log.contains("GET /v/client2/checkuserinfo.json?cid=1&uid=2&pass=654321&check=1"));
	}

	@Test
	public void aPasswordWithAPlusLogsIn() throws Exception {
		// An unencoded '+' in a query string is read as a space, so this test shows the password
		// arrives intact. The finally block resets it in the shared server data.
		user(2).addProperty("password", "6543+21");
		try {
			pick(SEVERAL_CONFERENCES_PHONE, "6543+21");
			login.findViewById(R.id.btn_login).performClick();
			next(AppMainActivity.class);
		} finally {
			user(2).addProperty("password", "654321");
		}
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		pick(SEVERAL_CONFERENCES_PHONE, "000000");
		login.findViewById(R.id.btn_login).performClick();
		// The server's rejection text is shown in a dialog, and no activity is started.
		assertEquals("密码错误，请重新输入", shadowOf(choice()).getMessage().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void dynamicPasswordIsSentAndLogsIn() throws Exception {
		// Runs AsyncTasks on the real thread pool, so the SMS request runs in the background while
		// the wait watches the button become disabled.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		pick(ONE_CONFERENCE_PHONE, "");
		TextView get = (TextView) login.findViewById(R.id.btn_getpassword);
		get.performClick();
		waitFor(() -> !get.isEnabled());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(ONE_CONFERENCE_PHONE));
		// The server stores the generated password on user 1 as dynpass, and it also appears in
		// the logged SMS.
		String pass = user(1).get("dynpass").getAsString();
		assertTrue(server.data().getAsJsonArray("sms").toString().contains(pass));
		((EditText) login.findViewById(R.id.txt_password)).setText(pass);
		login.findViewById(R.id.btn_login).performClick();
		next(AppMainActivity.class);
	}

	@Test
	public void applyReachesTheServer() throws Exception {
		launch(null);
		login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.txt_phonenum)).setText("13700000009");
		// An unregistered phone may apply to two conferences. Item 1 becomes cid 2 in the stored
		// application, and the radio button tagged "0" is stored as sex "0".
		login.findViewById(R.id.btn_apply).performClick();
		AlertDialog pick = choice();
		assertEquals(2, pick.getListView().getAdapter().getCount());
		shadowOf(pick).clickOnItem(1);
		AlertDialog form = choice();
		((EditText) form.findViewById(R.id.name)).setText("赵敏");
		((RadioButton) form.findViewById(R.id.rgp_sex).findViewWithTag("0")).setChecked(true);
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.data().has("applications") && server.data().getAsJsonArray("applications").size() == 1);
		JsonObject a = server.data().getAsJsonArray("applications").get(0).getAsJsonObject();
		assertEquals("赵敏", a.get("name").getAsString());
		assertEquals("0", a.get("sex").getAsString());
		assertEquals(2, a.get("cid").getAsInt());
	}

	@Test
	public void publicUserEntersTheFirstConference() throws Exception {
		launch(null);
		login = next(LoginActivity.class);
		// The public entry logs in as login id 13800000000 to the first conference, and the main
		// screen stays open.
		login.findViewById(R.id.btn_login_gongzhong).performClick();
		AppMainActivity main = next(AppMainActivity.class);
		assertEquals("广西数字经济大会", ((TextView) main.findViewById(R.id.tv_meetingName)).getText().toString());
		assertEquals("13800000000", CommonUtil.getCurrentUser(app).getLoginid());
		assertFalse(main.isFinishing());
	}
}
