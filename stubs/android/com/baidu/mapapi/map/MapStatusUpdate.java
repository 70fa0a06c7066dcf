// Stand-in for the Baidu map SDK's MapStatusUpdate: a new status, or a new centre for the current one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private MapStatus status;

	private LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	MapStatus apply(MapStatus current) {
		if (status != null) {
			return new MapStatus(status.zoom, status.target != null ? status.target : current.target);
		}
		return new MapStatus(current.zoom, target);
	}
}
