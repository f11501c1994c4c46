/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (no network, no SDK): the
 * app calls initialize once at start. The stand-ins have no key to check and no map engine to
 * load, so there is nothing to do.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
