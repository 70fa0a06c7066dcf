// Stand-in for the Baidu location SDK's LocationClientOption; the device's coordinates are handed on unconverted.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;

	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
