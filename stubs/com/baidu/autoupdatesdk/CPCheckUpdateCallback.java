/*
 * Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.CPCheckUpdateCallback: what
 * BDAutoUpdateSDK.cpUpdateCheck answers, with null when there is no update.
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
