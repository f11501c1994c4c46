/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus: a map's centre and zoom
 * level, made with its Builder.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public static class Builder {
		private LatLng target;
		private float zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}
	}
}
