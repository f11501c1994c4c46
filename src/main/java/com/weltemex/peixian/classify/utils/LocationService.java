/*
 * Creates a location client for the given context and applies its whole option set in the
 * constructor, before anything can use it.
 */
package com.weltemex.peixian.classify.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：PeixianApp 启动时建好的百度定位客户端，选项与商家页（ShangjiaFragment）相同：打开 GPS、bd09ll
 * 坐标、每秒一次。建好后不启动
 */
public class LocationService {
	private LocationClient client = null;

	public LocationService(Context locationContext) {
		client = new LocationClient(locationContext);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		// The options take effect only through setLocOption, so they are all set on the option
		// object first.
		client.setLocOption(option);
	}
}
