/*
 * Loads the user's trip screen, edits the arrival leg, fills and submits the departure leg, and
 * opens a fresh screen to check that both read back from the server. trip waits for the arrival
 * section's tag as the sign that loading is done. submitted clicks a submit button and waits for
 * the success alert. Vehicle types are picked from a list dialog by position and stored on the
 * server as a code.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;

public class TripTest extends AppTestCase {
	private UserTripActivity trip() throws Exception {
		UserTripActivity a = loggedIn(UserTripActivity.class, new Intent().putExtra("title", "我的行程").putExtra("moduleid", 110));
		// The layout_come view gets a tag once the trip data has been shown, so the field checks
		// below do not race the load.
		waitFor(() -> a.findViewById(R.id.layout_come).getTag() != null);
		return a;
	}

	private static void submitted(UserTripActivity a, int button) throws Exception {
		a.findViewById(button).performClick();
		// Waits for an AlertDialog whose message is the success text, so an earlier dialog, such
		// as a picker, does not count.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "提交成功！".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
	}

	@Test
	public void arrivalIsChangedDepartureAddedAndBothReadBack() throws Exception {
		UserTripActivity a = trip();
		assertEquals("CZ3281", textOf(a, R.id.txt_ticketnumber));
		assertEquals("飞机", textOf(a, R.id.tv_vehicletype));
		// The expected arrival date is two days before now (86400000 ms is one day), formatted as
		// year-month-day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 2 * 86400000L)), textOf(a, R.id.tv_enddate));
		assertEquals("15:40", textOf(a, R.id.tv_endtime));
		assertEquals(R.id.radio_doshuttle1, ((RadioGroup) a.findViewById(R.id.rgp_doshuttle)).getCheckedRadioButtonId());

		((EditText) a.findViewById(R.id.txt_ticketnumber)).setText("D2961");
		a.findViewById(R.id.tv_vehicletype).performClick();
		// List item 1 is saved as vehicle type code "2" and reads back as the train label.
		shadowOf(dialog()).clickOnItem(1);
		submitted(a, R.id.btn_submit);
		JsonObject come = server.data().getAsJsonArray("trips").get(0).getAsJsonObject();
		assertEquals("D2961", come.get("ticketnumber").getAsString());
		assertEquals("2", come.get("vehicletype").getAsString());

		((RadioGroup) a.findViewById(R.id.rgp_triptype)).check(R.id.radio_triptype2);
		a.findViewById(R.id.tv_vehicletype_back).performClick();
		shadowOf(dialog()).clickOnItem(0);
		((EditText) a.findViewById(R.id.txt_ticketnumber_back)).setText("K1234");
		((EditText) a.findViewById(R.id.txt_contactmobile_back)).setText("13900000001");
		a.findViewById(R.id.tv_startdate_back).performClick();
		DatePickerDialog date = (DatePickerDialog) dialog();
		// DatePicker months count from 0, so month 0 reads back as month 01.
		date.updateDate(2030, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.tv_starttime_back).performClick();
		TimePickerDialog time = (TimePickerDialog) dialog();
		time.updateTime(16, 20);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		submitted(a, R.id.btn_submit_back);
		// Waits for layout_back's tag so the departure save has been shown before a new screen is
		// opened.
		waitFor(() -> a.findViewById(R.id.layout_back).getTag() != null);

		// A fresh screen shows only what the server stored, so both legs are checked from saved
		// data, not from edited views.
		UserTripActivity again = trip();
		assertEquals("D2961", textOf(again, R.id.txt_ticketnumber));
		assertEquals("火车", textOf(again, R.id.tv_vehicletype));
		assertEquals("汽车", textOf(again, R.id.tv_vehicletype_back));
		assertEquals("K1234", textOf(again, R.id.txt_ticketnumber_back));
		assertEquals("2030-01-05", textOf(again, R.id.tv_startdate_back));
		assertEquals("16:20", textOf(again, R.id.tv_starttime_back));
	}
}
