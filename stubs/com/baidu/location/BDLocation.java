/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (no network, no SDK):
 * one position fix, as LocationClient reports it to its listeners. The position is the one
 * Android's LocationManager gives, in its own coordinates (no conversion to Baidu's).
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	/**
	 * Position only; the real class also gives radius and address.
	 */
	private final double latitude;
	private final double longitude;

	BDLocation(Location location) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
