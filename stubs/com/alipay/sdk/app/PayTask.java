/*
 * Stand-in for the Alipay SDK's PayTask (no network, no Alipay app). A billing stand-in: pay()
 * answers "not paid" (resultStatus 6001, the user cancelled) unless a test has called
 * PayTask.setAnswerPaid(true), which makes it answer "paid" (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean answerPaid = false;

	/** For tests only: whether payments are answered "paid" (true) or "not paid" (false). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the signed order string the app's server prepared. Returns
	 * "resultStatus={code};memo={text};result={text}".
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Answers at once here; the real pay shows Alipay's payment page and waits for the user.
		if (orderInfo == null || orderInfo.equals("")) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
