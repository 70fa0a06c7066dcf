/*
 * Tests the sign-in module: the list shows each sign-in item's state, time window and allowed
 * ways, and signing in works by location near the venue or by scanning a code. A simulated GPS fix
 * feeds the location screen, which is built by hand from the intent the list started, and its
 * result is passed back to the list as the system would. Dialog checks accept the dialog and run
 * the main looper so the screens can react.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.SDKInitializer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tordabex.config.Const;

public class SigninTest extends AppTestCase {
	@Test
	public void listShowsEachModuleWithItsStateWindowAndWays() throws Exception {
		RegistrationNewActivity screen = list();
		ListView list = screen.mListView;
		assertEquals(4, list.getCount());
		// Row 1 allows only location sign-in; row 3 is a later item whose time window has not
		// begun.
		View locationOnly = row(list, 1), later = row(list, 3);
		assertEquals("分论坛签到", textOf(locationOnly, R.id.register_not_txt));
		assertEquals("未签到", textOf(locationOnly, R.id.register_not_tv));
		assertTrue(textOf(locationOnly, R.id.register_not_tv_date).matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d——\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
		assertTrue(locationOnly.findViewById(R.id.register_not_location).isEnabled());
		assertFalse(locationOnly.findViewById(R.id.register_not_two_code).isEnabled());
		later.findViewById(R.id.register_not_location).performClick();
		assertEquals("未在签到时间范围内", ShadowToast.getTextOfLatestToast());
		// Outside the time window the tap shows a toast and starts no screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void locationAtTheVenueSignsIn() throws Exception {
		RegistrationNewActivity list = list();
		// These coordinates count as at the venue for row 0.
		RegistrationActivityByZoom zoom = locate(list, 0, 22.8172, 108.3663).get();
		dialogSays(app.getString(R.string.huiwutong_registration_signed_success));
		assertTrue(zoom.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(zoom).getResultCode());
		// The result is handed to the list by hand so it can mark row 0 as signed in.
		shadowOf(list).receiveResult(new Intent(list, RegistrationActivityByZoom.class), Activity.RESULT_OK, shadowOf(zoom).getResultIntent());
		assertEquals("已签到", textOf(row(list.mListView, 0), R.id.register_not_tv));
		assertTrue(server.log.toString().contains("signin/add.json?uid=1&type=&content=&lat=22.8172&lng=108.3663"));
		// A freshly built list from the same intent shows the stored state, with both ways
		// disabled once signed in.
		View again = row(shown(Robolectric.buildActivity(RegistrationNewActivity.class, list.getIntent()).setup().get()).mListView, 0);
		assertEquals("已签到", textOf(again, R.id.register_not_tv));
		assertFalse(again.findViewById(R.id.register_not_location).isEnabled() || again.findViewById(R.id.register_not_two_code).isEnabled());
	}

	@Test
	public void locationFarFromTheVenueIsRefused() throws Exception {
		// Moving latitude from 22.8172 to 22.9 is about 0.083 degrees, roughly 9.2 km, well past
		// the 500 m radius in the expected message.
		ActivityController<RegistrationActivityByZoom> screen = locate(list(), 1, 22.9, 108.3663);
		RegistrationActivityByZoom zoom = screen.get();
		dialogSays("您距离会场9229米，不在签到范围（500米）内");
		assertFalse(zoom.isFinishing());
		zoom.back.performClick();
		assertTrue(zoom.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(zoom).getResultCode());
		// Destroying the screen must remove its receiver for the map SDK's network-error
		// broadcast.
		screen.pause().stop().destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)));
	}

	@Test
	public void scannedCodeOfTheModuleSignsIn() throws Exception {
		// Encodes the module's code into a 200 by 200 QR image; each index i maps to x = i % 200
		// and y = i / 200, e.g. 201 to (1,1), with dark modules black and the rest white.
		BitMatrix code = new QRCodeWriter().encode("WY2024", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 200 * 200; i++) {
			image.setRGB(i % 200, i / 200, code.get(i % 200, i / 200) ? 0 : 0xFFFFFF);
		}
		// The image is written before the list opens, so it is in place when the scan screen
		// starts.
		ImageIO.write(image, "png", new File(Const.FILE_DIRROOT + "qrcode.png"));
		RegistrationNewActivity list = list();
		row(list.mListView, 2).findViewById(R.id.register_not_two_code).performClick();
		CaptureActivity scan = next(CaptureActivity.class);
		// The scan screen's own result code and intent are handed to the list, which then signs in
		// with the decoded code for module 3.
		shadowOf(list).receiveResult(new Intent(list, CaptureActivity.class), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		dialogSays(app.getString(R.string.huiwutong_registration_signed_success));
		assertTrue(server.log.toString().contains("docheckin.json?loginid=13900000001&cid=1&checkincode=WY2024&signinmoduleid=3"));
		assertEquals("已签到", textOf(row(list.mListView, 2), R.id.register_not_tv));
	}

	private RegistrationNewActivity list() throws Exception {
		// Opens the module with id 10 from the main screen and waits until its list has an
		// adapter.
		fromModule(10);
		return shown(next(RegistrationNewActivity.class));
	}

	private static RegistrationNewActivity shown(final RegistrationNewActivity list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.mListView.getAdapter() != null;
			}
		});
		return list;
	}

	private ActivityController<RegistrationActivityByZoom> locate(RegistrationNewActivity list, int row, double lat, double lng) throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// The simulated fix must be set before the tap, so the location screen reads it when it
		// starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		row(list.mListView, row).findViewById(R.id.register_not_location).performClick();
		ActivityController<RegistrationActivityByZoom> screen = Robolectric.buildActivity(RegistrationActivityByZoom.class,
				shadowOf(app).getNextStartedActivity()).setup();
		final RegistrationActivityByZoom zoom = screen.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The screen's latitude stays -1 until a fix arrives, so the wait ends once the
				// simulated location is read.
				return zoom.currentLat != -1;
			}
		});
		// Tapping the location area sends the sign-in with the current fix.
		zoom.locationLayout.performClick();
		return screen;
	}

	private static void dialogSays(String message) throws Exception {
		AlertDialog d = choice();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button, such as finishing the screen, before the caller
		// checks it.
		ShadowLooper.idleMainLooper();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}
}
