/*
 * Opens the venue map module, feeds the device one GPS fix, and checks that the map centres there
 * at zoom 16. It also checks that a single route overlay runs from the fix to a fixed second
 * point. Choosing options-menu item 1 redraws the route and still leaves exactly one overlay, so
 * the new route replaces the old one.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Window;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

public class VenueMapTest extends AppTestCase {
	@Test
	public void mapCentresOnTheDeviceAndRoutesToTheVenueByCarOrOnFoot() throws Exception {
		fromModule(23);
		MeetingRoomMapByZoom screen = next(MeetingRoomMapByZoom.class);
		assertEquals("会场地图", textOf(screen, R.id.title));
		BaiduMap map = screen.mBaiduMap;
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.8);
		here.setLongitude(108.3);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Runs one main-looper task, the location update, so the centre and zoom are checked
		// before the route work queued after it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(22.8, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(108.3, map.getMapStatus().target.longitude, 1e-9);
		assertEquals(16f, map.getMapStatus().zoom, 0);
		// Idling runs the rest of the queued work, including the route drawing.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, map.getOverlays().size());
		assertRoute(map.getOverlays().get(0));
		// Triggers options-menu item 1 directly on the window instead of opening the menu.
		screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, map.getOverlays().size());
		assertRoute(map.getOverlays().get(0));
	}

	/**
	 * A route is a list of points. The first must equal the simulated fix and the second the fixed
	 * destination, each to within 1e-9 degrees.
	 */
	private static void assertRoute(List<LatLng> line) {
		assertEquals(22.8, line.get(0).latitude, 1e-9);
		assertEquals(108.3, line.get(0).longitude, 1e-9);
		assertEquals(22.817, line.get(1).latitude, 1e-9);
		assertEquals(108.366, line.get(1).longitude, 1e-9);
	}
}
