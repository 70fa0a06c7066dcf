// Stand-in for the Baidu location SDK's LocationClient: hands the device's Android location (last known, then updates) to the listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private LocationManager manager;

	private Handler handler = new Handler();

	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private LocationClientOption option = new LocationClientOption();

	private LocationListener updates = new LocationListener() {
		public void onLocationChanged(Location location) {
			BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(fix);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
			// Baidu treats a scan span under 1000 ms as a single fix, but here the span is only
			// the minimum update time, so 0 keeps updates coming.
			manager.requestLocationUpdates(provider, option.scanSpan, 0, updates);
		}
		if (last != null) {
			final Location location = last;
			handler.post(new Runnable() {
				public void run() {
					updates.onLocationChanged(location);
				}
			});
		}
	}

	public void stop() {
		manager.removeUpdates(updates);
		handler.removeCallbacksAndMessages(null);
	}
}
