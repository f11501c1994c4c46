/*
 * Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.BDAutoUpdateSDK (no network,
 * no SDK). cpUpdateCheck answers on the main thread: no update (null) unless the JVM's system
 * properties describe one, that is bdautoupdate.version (the new version name, different from
 * the installed one) and bdautoupdate.url (where the package is), with bdautoupdate.size (bytes),
 * bdautoupdate.name and bdautoupdate.changelog optional.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		final AppUpdateInfo info = describedUpdate(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// infoForInstall is always null here; the real SDK can pass a package it already
				// downloaded.
				callback.onCheckUpdateCallback(info, null);
			}
		});
	}

	private static AppUpdateInfo describedUpdate(Context context) {
		// Read from system properties here, not from Baidu's server.
		String version = System.getProperty("bdautoupdate.version", "");
		String url = System.getProperty("bdautoupdate.url", "");
		if (version.length() == 0 || url.length() == 0) {
			return null;
		}
		String installed = null;
		try {
			installed = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// not installed under its own name: any described version is new
		}
		if (version.equals(installed)) {
			return null;
		}
		long size = 0;
		try {
			size = Long.parseLong(System.getProperty("bdautoupdate.size", "0"));
		} catch (NumberFormatException e) {
			// size unknown
		}
		return new AppUpdateInfo(System.getProperty("bdautoupdate.name", ""), version,
				System.getProperty("bdautoupdate.changelog", ""), url, size);
	}
}
