/*
 * Stand-in for the WeChat Open SDK's IWXAPI (no network, no WeChat app). A billing stand-in:
 * a pay request is answered "not paid" (the user cancelled, errCode -2) unless a test has called
 * WXAPIFactory.setAnswerPaid(true). Written from this app's callers only.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands a request to "WeChat"; true when it was taken. Its answer comes to handleIntent. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer from the intent that started the app's WXPayEntryActivity. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
