/*
 * Stand-in for the WeChat Open SDK's PayReq: the signed payment the app's server prepared
 * (prepay id and signature), handed to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
