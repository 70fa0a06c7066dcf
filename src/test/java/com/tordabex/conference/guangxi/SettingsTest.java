/*
 * Tests the settings screen reached from the main screen's user icon, and switching between
 * conferences from the main screen's options menu. Each step taps a view and takes the next
 * started screen, so the order of taps matters.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.utils.CommonUtil;

public class SettingsTest extends AppTestCase {
	@Test
	public void settingsShowTheSessionSwitchRemindersAndOpenAbout() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		next(AppMainActivity.class).findViewById(R.id.img_user).performClick();
		SettingActivity settings = next(SettingActivity.class);
		assertEquals("当前登录用户:13900000001", textOf(settings, R.id.tv_username));
		assertEquals("广西数字经济大会", textOf(settings, R.id.tv_meeting_name));
		settings.findViewById(R.id.alarm_remind_linearlayout).performClick();
		// The reminder chooser is expected to offer five choices.
		assertEquals(5, ((ListView) next(AlarmDialog.class).findViewById(R.id.alarm_clock_listview)).getCount());
		// Turning reminders off stores false under the user-id-prefixed key; the default of true
		// makes a missing key fail the check too, and the reminder row is hidden.
		settings.findViewById(R.id.image_on_off).performClick();
		assertFalse(app.getSharedPreferences("gz_hyzl", 0).getBoolean("1_isRing", true));
		assertEquals(View.GONE, settings.findViewById(R.id.alarm_remind_linearlayout).getVisibility());
		settings.findViewById(R.id.about_linearlayout).performClick();
		assertEquals("1.0", textOf(next(AboutActivity.class), R.id.version_code));
	}

	@Test
	public void switchingConferenceOpensTheMainScreenOfTheOther() throws Exception {
		// A phone with several conferences gets a choice after login; item 0 picks the first
		// conference.
		launch(SEVERAL_CONFERENCES_PHONE);
		next(LoginActivity.class);
		shadowOf(choice()).clickOnItem(0);
		AppMainActivity main = next(AppMainActivity.class);
		// The options menu is built by hand on a fake menu, since no toolbar is drawn in the test,
		// and its item is clicked by title.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		menu.findMenuItem("切换会议").click();
		SwitchMeetingListActivity list = next(SwitchMeetingListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		View ended = rows.getAdapter().getView(2, null, rows);
		assertEquals("年度工作总结会(已结束)", textOf(ended, R.id.name));
		// Tapping an ended conference only shows a dialog with its access start time, without
		// leaving the list.
		rows.performItemClick(ended, 2, 2);
		assertTrue(shadowOf(choice()).getMessage().toString().contains("访问开始时间：08:00"));
		// Row 0 is clicked with no view, which still switches: the main screen reopens with the
		// other conference, whose id becomes 2.
		rows.performItemClick(null, 0, 0);
		main = next(AppMainActivity.class);
		assertEquals("中国-东盟博览会筹备会", ((TextView) main.findViewById(R.id.tv_meetingName)).getText().toString());
		assertEquals(2, CommonUtil.getCurrentConference(app).getId().intValue());
	}
}
