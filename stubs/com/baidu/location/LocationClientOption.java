/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the settings a
 * LocationClient runs with (whether GPS is used, the report interval; the coordinate type asked
 * for is ignored).
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps = false;
	int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Ignored: the stand-in reports positions as LocationManager gives them.
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * Interval between reports in ms. Below 1000 the client reports once, when started.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
