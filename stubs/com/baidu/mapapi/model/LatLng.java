/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLng: a latitude/longitude pair.
 * The app only hands it to MapStatus.Builder, which keeps nothing, so neither does it.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public LatLng(double latitude, double longitude) {
	}
}
