package com.weltemex.peixian.classify.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.utils.Constant;

/**
 * 微信支付结果：微信支付完成后打开本页，结果以广播 Constant.WEIXINZHIFU_RESEIVER（extra
 * "errCode"）交给付款页或充值页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, Constant.WXPAY_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(Constant.WEIXINZHIFU_RESEIVER);
		intent.putExtra("errCode", resp.errCode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}
}
