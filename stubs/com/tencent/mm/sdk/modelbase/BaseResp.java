/*
 * Stand-in for the WeChat Open SDK's BaseResp: WeChat's answer. errCode 0 = done, -2 = the user
 * cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
}
