/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus: a map's centre and zoom
 * level, made with its Builder. The app (ShangjiaFragment) shows no map and drops the Builder,
 * so it keeps nothing.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public static class Builder {
		public Builder target(LatLng target) {
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}
	}
}
