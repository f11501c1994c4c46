/*
 * Lets the signed-in user top up their account balance with WeChat Pay or Alipay. The user picks a
 * method (paytype 1 or 2, default 1) and enters an amount, and submit sends getTopUp with both.
 * The handler turns the server's payment parameters into a call to FukuanActivity.weixinPay or
 * FukuanActivity.alipay. WeChat results come back as a local broadcast to receiver, and Alipay
 * results come back as a what-1 message to the same handler; a success closes the screen. The
 * receiver is registered in onCreate and unregistered in onDestroy, and the progress dialog is
 * built in onCreate before any request can be sent.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.utils.Constant;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户充值：微信或支付宝
 */
public class ChongzhiActivity extends Activity implements View.OnClickListener {
	private EditText price;// 充值金额
	private RelativeLayout rl_weixin, rl_zhifubao;
	private ImageView image3, image2;// 选中标记：微信、支付宝
	private Button submit_btn;
	private NavBar navBar;
	private SweetAlertDialog sweetAlertDialog;
	private int paytype = 1;// 1 微信 2 支付宝
	private IWXAPI api;

	/**
	 * Created in a field initializer on the main thread, so every case runs there. It receives
	 * both HttpUtil replies and the Alipay worker's result, and each server reply case dismisses
	 * the progress dialog before touching views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:// 网络错误
				sweetAlertDialog.dismiss();
				Toast.makeText(ChongzhiActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;
			// The branch follows paytype at reply time. This matches the request because the
			// non-cancelable progress dialog covers the method rows until this case dismisses it.
			case HttpUtil.getTopUp_code:// 充值：微信或支付宝的支付参数
				sweetAlertDialog.dismiss();
				try {
					JSONObject result = new JSONObject((String) msg.obj);
					if (result.getBoolean("resultstutas")) {
						JSONObject json = result.getJSONObject("result");
						if (paytype == 1) {
							FukuanActivity.weixinPay(ChongzhiActivity.this, api, json);
						} else {
							FukuanActivity.alipay(ChongzhiActivity.this, json.getString("orderInfo"), handler);
						}
					} else {
						ToastUtil.show(ChongzhiActivity.this, result.getString("resultmessage"));
					}
				} catch (JSONException e) {
					ToastUtil.show(ChongzhiActivity.this, getString(R.string.data_exception));
					e.printStackTrace();
				}
				break;
			// Posted by FukuanActivity.alipay's worker thread. getResultStatus extracts the code:
			// "resultStatus={6001};memo={...}" gives "6001" and the cancel toast, and an
			// unreadable result gives "", which falls to the failure toast.
			case 1:// 支付宝支付结果
				String resultStatus = FukuanActivity.getResultStatus((String) msg.obj);
				if (resultStatus.equals("9000")) {
					ToastUtil.show(ChongzhiActivity.this, "充值成功");
					finish();
				} else if (resultStatus.equals("8000")) {
					ToastUtil.show(ChongzhiActivity.this, "支付结果确认中");
				} else if (resultStatus.equals("6001")) {
					ToastUtil.show(ChongzhiActivity.this, "已取消支付");
				} else {
					ToastUtil.show(ChongzhiActivity.this, "充值失败");
				}
				break;
			}
		}
	};

	/**
	 * 微信支付结果，errCode 0 成功，-2 取消
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing errCode extra defaults to -1 and counts as a failure. Only 0 closes the
			// screen; -2 and failures leave it open so the user can retry.
			int errCode = intent.getIntExtra("errCode", -1);
			if (errCode == 0) {
				ToastUtil.show(ChongzhiActivity.this, "充值成功");
				finish();
			} else if (errCode == -2) {
				ToastUtil.show(ChongzhiActivity.this, "已取消支付");
			} else {
				ToastUtil.show(ChongzhiActivity.this, "充值失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chongzhi);
		navBar = new NavBar(this);
		navBar.setTitle("账户充值");
		price = (EditText) findViewById(R.id.price);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		image3 = (ImageView) findViewById(R.id.image3);
		image2 = (ImageView) findViewById(R.id.image2);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		// Must run after image3 and image2 are looked up, since it sets their images. It also sets
		// paytype to WeChat.
		xuanze(1);
		rl_weixin.setOnClickListener(this);
		rl_zhifubao.setOnClickListener(this);
		submit_btn.setOnClickListener(this);

		// The same app id creates and registers the IWXAPI, which is later passed to weixinPay.
		api = WXAPIFactory.createWXAPI(this, Constant.WXPAY_APP_ID);
		api.registerApp(Constant.WXPAY_APP_ID);
		// Registered before any payment can start so the WeChat result broadcast is not missed.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter(Constant.WEIXINZHIFU_RESEIVER));

		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
	}

	/**
	 * 选择支付方式
	 */
	private void xuanze(int type) {
		paytype = type;
		image3.setImageResource(type == 1 ? R.drawable.xuanzhong : R.drawable.weixuanzhong);
		image2.setImageResource(type == 2 ? R.drawable.xuanzhong : R.drawable.weixuanzhong);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_weixin:
			xuanze(1);
			break;
		case R.id.rl_zhifubao:
			xuanze(2);
			break;
		case R.id.submit_btn:// 立即充值
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(submit_btn.getWindowToken(), 0);
			// The amount is parsed only to validate it; the trimmed text itself, such as "12.50",
			// is what goes to the server. Empty or non-numeric text parses as 0 and is rejected
			// like "0" or "-3".
			String jiner = price.getText().toString().trim();
			double money = 0;
			try {
				money = Double.valueOf(jiner);
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (money <= 0) {
				ToastUtil.show(this, "请输入充值金额");
			} else {
				sweetAlertDialog.show();
				HttpUtil.getInstance().getTopUp(PeixianApp.getCurrentUser().getId(), paytype, jiner, handler);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no result broadcast reaches this finished
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
