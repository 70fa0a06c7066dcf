package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.LinearLayout;
import android.widget.TextView;

public class StartTest extends AppTestCase {
	@Test
	public void onePhoneOneConferenceReachesTheMainScreen() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		AppMainActivity main = next(AppMainActivity.class);
		assertEquals("广西数字经济大会", ((TextView) main.findViewById(R.id.tv_meetingName)).getText().toString());
		assertTrue(((LinearLayout) main.findViewById(R.id.modules_nav)).getChildCount() > 0);
	}
}
