/*
 * Stand-in for the WeChat Open SDK's IWXAPIEventHandler: receives WeChat's answer through
 * IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	/**
	 * The real WeChat interface also declares onReq(BaseReq); this stub has only onResp, so a
	 * handler need not implement onReq.
	 */
	void onResp(BaseResp resp);
}
