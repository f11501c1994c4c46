/*
 * Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.AppUpdateInfo: a newer
 * version of the app that can be downloaded (name, version, change log, package URL and size).
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
	private final String appSname;
	private final String appVersionName;
	private final String appChangeLog;
	private final String appUrl;
	private final long appSize;

	AppUpdateInfo(String appSname, String appVersionName, String appChangeLog,
			String appUrl, long appSize) {
		this.appSname = appSname;
		this.appVersionName = appVersionName;
		this.appChangeLog = appChangeLog;
		this.appUrl = appUrl;
		this.appSize = appSize;
	}

	public String getAppSname() {
		return appSname;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getAppChangeLog() {
		return appChangeLog;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public long getAppSize() {
		return appSize;
	}
}
