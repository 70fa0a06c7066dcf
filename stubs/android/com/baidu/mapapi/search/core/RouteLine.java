// Stand-in for the Baidu search SDK's RouteLine: the points of one route, here straight from start to end.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

public class RouteLine {

	private List<LatLng> points;

	public RouteLine(LatLng from, LatLng to) {
		points = Arrays.asList(from, to);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
