/*
 * Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.AppUpdateInfoForInstall: an
 * update package already downloaded and ready to install. The stand-in downloads nothing, so it
 * never makes one (the callback gets null).
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
