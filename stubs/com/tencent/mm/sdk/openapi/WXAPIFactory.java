/*
 * Stand-in for the WeChat Open SDK's WXAPIFactory (no network, no WeChat app). A billing
 * stand-in: "WeChat" answers each pay request by starting the app's <package>.wxapi.WXPayEntryActivity,
 * as WeChat does, with the answer "not paid" (errCode -2, the user cancelled). Only a test's own
 * call setAnswerPaid(true) makes it answer "paid" (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String EXTRA_ERRCODE = "wxapi_stand_in_errcode";

	private static boolean answerPaid = false;

	/** For tests only: whether pay requests are answered "paid" (true) or "not paid" (false). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * The appId is ignored here, while the real factory binds the returned API to that id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Always true, and the appId is dropped, while the real call registers that id with
			// WeChat.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Only a pay request with a prepay id from the server is taken.
			if (!(req instanceof PayReq) || ((PayReq) req).prepayId == null
					|| ((PayReq) req).prepayId.equals("")) {
				return false;
			}
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(),
					context.getPackageName() + ".wxapi.WXPayEntryActivity"));
			intent.putExtra(EXTRA_ERRCODE, answerPaid ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ERR_USER_CANCEL);
			handler.onResp(resp);
			return true;
		}
	}
}
