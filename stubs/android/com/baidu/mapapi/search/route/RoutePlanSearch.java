// Stand-in for the Baidu search SDK's RoutePlanSearch: answers each search with one straight route between the two points, on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

	private Handler handler = new Handler(Looper.getMainLooper());

	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The error is never set, so it stays NO_ERROR; Baidu's search can also answer
	 * RESULT_NOT_FOUND or an ambiguous address.
	 */
	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		result.routeLines.add(new WalkingRouteLine(option.from.getLocation(), option.to.getLocation()));
		return handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		result.routeLines.add(new DrivingRouteLine(option.from.getLocation(), option.to.getLocation()));
		return handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
