/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the settings a
 * LocationClient runs with (whether GPS is used, the coordinate type asked for, the report
 * interval).
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps = false;
	String coorType = "gcj02";
	int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Recorded only: the stand-in reports positions as LocationManager gives them.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * Interval between reports in ms. Below 1000 the client reports once, when started.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
