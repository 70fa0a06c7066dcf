// Stand-in for the Baidu map SDK's BaiduMap: keeps the state it is given (status, type, my location, overlays), draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
	}

	private MapStatus mapStatus = new MapStatus(12f, null);

	private int mapType = MAP_TYPE_NORMAL;

	private boolean myLocationEnabled;

	private MyLocationData myLocationData;

	private MyLocationConfiguration myLocationConfiguration;

	private OnMarkerClickListener onMarkerClickListener;

	private List<List<LatLng>> overlays = new ArrayList<List<LatLng>>();

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.apply(mapStatus);
	}

	/**
	 * The update lands at once, so getMapStatus shows it straight after the call; Baidu's map
	 * animates to it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void addOverlay(List<LatLng> line) {
		overlays.add(line);
	}

	public void removeOverlay(List<LatLng> line) {
		overlays.remove(line);
	}

	public List<List<LatLng>> getOverlays() {
		return overlays;
	}
}
