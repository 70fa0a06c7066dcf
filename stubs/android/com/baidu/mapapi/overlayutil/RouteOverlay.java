// Stand-in for the Baidu map demo's route overlays (overlayutil): puts a route line's points on the map as one overlay.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class RouteOverlay implements BaiduMap.OnMarkerClickListener {

	private BaiduMap map;

	private RouteLine line;

	private List<LatLng> shown;

	public RouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(RouteLine line) {
		this.line = line;
	}

	public void addToMap() {
		removeFromMap();
		shown = line.getPoints();
		map.addOverlay(shown);
	}

	public void removeFromMap() {
		if (shown != null) {
			map.removeOverlay(shown);
			shown = null;
		}
	}

	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : line.getPoints()) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		// Only the centre moves, to the middle of the bounds: (30,120) and (32,122) give (31,121).
		// The demo's zoomToSpan also fits the zoom.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
	}
}
