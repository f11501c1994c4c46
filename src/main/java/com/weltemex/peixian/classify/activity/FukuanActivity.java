/*
 * Pays for an order that already exists, identified by ordernumber from the launching Intent
 * together with shopid, shopname, the total zongji and the product list model. onCreate shows a
 * progress dialog and fetches the account balance. The user then picks balance (0, default),
 * WeChat (1) or Alipay (2), and submit sends the matching request. One handler receives every
 * HttpUtil reply plus the Alipay result (what 1), while WeChat results arrive through the local
 * broadcast receiver. The static helpers weixinPay, alipay and getResultStatus are also called
 * from ChongzhiActivity, so any change to their contract affects both screens.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.OrderProductListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.productListModel;
import com.weltemex.peixian.classify.utils.Constant;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.MyListView;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单付款：余额支付、微信支付、支付宝支付
 */
public class FukuanActivity extends Activity implements View.OnClickListener {
	private TextView shopname;
	private MyListView lv_orderquener_product;
	private RelativeLayout rl_yuer, rl_weixin, rl_zhifubao;
	private ImageView image4, image3, image2;// 选中标记：余额、微信、支付宝
	private TextView keyongmoney;// 可用余额
	private TextView allprice;
	private Button submit_btn;
	private NavBar navBar;
	private SweetAlertDialog sweetAlertDialog;

	/**
	 * 参数
	 */
	private String ordernumber;
	private String shopid;
	private String zongji;
	private List<productListModel> model = new ArrayList<productListModel>();
	/**
	 * Stays 0 until the balance reply brings a non-empty value, so balance payment is refused for
	 * any positive total before then.
	 */
	private double money = 0;// 账户余额
	private int paytype = 0;// 0 余额 1 微信 2 支付宝
	private IWXAPI api;

	/**
	 * Created on the main thread, so HttpUtil replies and the Alipay worker's what-1 message are
	 * all handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:// 网络错误
				sweetAlertDialog.dismiss();
				Toast.makeText(FukuanActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;
			// A false status or bad JSON leaves money at 0 and the label unchanged. An empty
			// "balance" string still updates the label, which then shows 0.0.
			case HttpUtil.getAccountBalance_code:// 账户余额
				sweetAlertDialog.dismiss();
				try {
					JSONObject result = new JSONObject((String) msg.obj);
					if (result.getBoolean("resultstutas")) {
						String balance = result.getJSONObject("result").getString("balance");
						if (balance != null && !balance.equals("")) {
							money = Double.valueOf(balance);
						}
						keyongmoney.setText("可用余额：￥" + money);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// A true status is taken as paid: toast and close. Otherwise the server's message is
			// shown and the screen stays open.
			case HttpUtil.getOrderpay_code:// 余额支付
				sweetAlertDialog.dismiss();
				try {
					JSONObject result = new JSONObject((String) msg.obj);
					if (result.getBoolean("resultstutas")) {
						ToastUtil.show(FukuanActivity.this, "支付成功");
						finish();
					} else {
						ToastUtil.show(FukuanActivity.this, result.getString("resultmessage"));
					}
				} catch (JSONException e) {
					ToastUtil.show(FukuanActivity.this, getString(R.string.data_exception));
					e.printStackTrace();
				}
				break;
			// The "result" object holds the fields weixinPay reads. Only "prepayid" is required
			// there, so its absence lands in the data-exception toast below.
			case HttpUtil.setGetWeixinRepayid_code:// 微信支付参数
				sweetAlertDialog.dismiss();
				try {
					JSONObject result = new JSONObject((String) msg.obj);
					if (result.getBoolean("resultstutas")) {
						weixinPay(FukuanActivity.this, api, result.getJSONObject("result"));
					} else {
						ToastUtil.show(FukuanActivity.this, result.getString("resultmessage"));
					}
				} catch (JSONException e) {
					ToastUtil.show(FukuanActivity.this, getString(R.string.data_exception));
					e.printStackTrace();
				}
				break;
			// Only "orderInfo" is taken from the result. It is handed to alipay, which answers
			// this same handler with what 1.
			case HttpUtil.getpayorder_code:// 支付宝订单信息
				sweetAlertDialog.dismiss();
				try {
					JSONObject result = new JSONObject((String) msg.obj);
					if (result.getBoolean("resultstutas")) {
						alipay(FukuanActivity.this, result.getJSONObject("result").getString("orderInfo"), handler);
					} else {
						ToastUtil.show(FukuanActivity.this, result.getString("resultmessage"));
					}
				} catch (JSONException e) {
					ToastUtil.show(FukuanActivity.this, getString(R.string.data_exception));
					e.printStackTrace();
				}
				break;
			// Same mapping as the top-up screen: 9000 closes the screen, 8000 and 6001 only show a
			// toast, and anything else, including "" from an unreadable result, shows the failure
			// toast.
			case 1:// 支付宝支付结果
				String resultStatus = getResultStatus((String) msg.obj);
				if (resultStatus.equals("9000")) {
					ToastUtil.show(FukuanActivity.this, "支付成功");
					finish();
				} else if (resultStatus.equals("8000")) {
					ToastUtil.show(FukuanActivity.this, "支付结果确认中");
				} else if (resultStatus.equals("6001")) {
					ToastUtil.show(FukuanActivity.this, "已取消支付");
				} else {
					ToastUtil.show(FukuanActivity.this, "支付失败");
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
			// A missing extra defaults to -1, which is treated as a failure; only 0 closes the
			// screen.
			int errCode = intent.getIntExtra("errCode", -1);
			if (errCode == 0) {
				ToastUtil.show(FukuanActivity.this, "支付成功");
				finish();
			} else if (errCode == -2) {
				ToastUtil.show(FukuanActivity.this, "已取消支付");
			} else {
				ToastUtil.show(FukuanActivity.this, "支付失败");
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fukuan);
		ordernumber = getIntent().getStringExtra("ordernumber");
		shopid = getIntent().getStringExtra("shopid");
		zongji = getIntent().getStringExtra("zongji");
		// OrderquerenActivity sends its product list here under "model". Without the extra, the
		// empty list stays and the product list shows nothing.
		if (getIntent().getSerializableExtra("model") != null) {
			model = (List<productListModel>) getIntent().getSerializableExtra("model");
		}
		// initview must come first: it calls xuanze(0), which needs the image views it looks up.
		initview();

		api = WXAPIFactory.createWXAPI(this, Constant.WXPAY_APP_ID);
		api.registerApp(Constant.WXPAY_APP_ID);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter(Constant.WEIXINZHIFU_RESEIVER));

		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		// The dialog is fully built before the balance request goes out, because every reply case
		// dismisses it.
		sweetAlertDialog.show();
		HttpUtil.getInstance().getAccountBalance(PeixianApp.getCurrentUser().getId(), 5, 0, handler);
	}

	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("订单支付");
		shopname = (TextView) findViewById(R.id.shopname);
		lv_orderquener_product = (MyListView) findViewById(R.id.lv_orderquener_product);
		rl_yuer = (RelativeLayout) findViewById(R.id.rl_yuer);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		image4 = (ImageView) findViewById(R.id.image4);
		image3 = (ImageView) findViewById(R.id.image3);
		image2 = (ImageView) findViewById(R.id.image2);
		keyongmoney = (TextView) findViewById(R.id.keyongmoney);
		allprice = (TextView) findViewById(R.id.allprice);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		shopname.setText(getIntent().getStringExtra("shopname"));
		allprice.setText("￥" + zongji);
		lv_orderquener_product.setAdapter(new OrderProductListAdapter(this, model));
		// Balance payment is the default choice.
		xuanze(0);

		rl_yuer.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_zhifubao.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	/**
	 * 选择支付方式
	 */
	private void xuanze(int type) {
		paytype = type;
		image4.setImageResource(type == 0 ? R.drawable.xuanzhong : R.drawable.weixuanzhong);
		image3.setImageResource(type == 1 ? R.drawable.xuanzhong : R.drawable.weixuanzhong);
		image2.setImageResource(type == 2 ? R.drawable.xuanzhong : R.drawable.weixuanzhong);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_yuer:
			xuanze(0);
			break;
		case R.id.rl_weixin:
			xuanze(1);
			break;
		case R.id.rl_zhifubao:
			xuanze(2);
			break;
		case R.id.submit_btn:// 确认支付
			// Example: with a balance of 30.0 and zongji "45.5" only a toast appears; with a
			// balance of 50.0 getOrderpay is sent for this order.
			if (paytype == 0) {
				if (money < Double.valueOf(zongji)) {
					ToastUtil.show(this, "余额不足，请选择其他支付方式");
				} else {
					sweetAlertDialog.show();
					HttpUtil.getInstance().getOrderpay(ordernumber, "0", handler);
				}
			} else if (paytype == 1) {
				sweetAlertDialog.show();
				// 订单已生成，商品清单处传订单号
				HttpUtil.getInstance().getGetWeixinRepayid(PeixianApp.getCurrentUser().getId(),
						zongji, "1", "", shopid, ordernumber, handler);
			} else {
				// Alipay needs only the user id and order number; the server's reply carries the
				// orderInfo string.
				sweetAlertDialog.show();
				HttpUtil.getInstance().getpayorder(PeixianApp.getCurrentUser().getId(), ordernumber, handler);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 调起微信支付（json 为服务器给的支付参数），支付结果由 wxapi.WXPayEntryActivity 广播回来
	 */
	static void weixinPay(Context context, IWXAPI api, JSONObject json) throws JSONException {
		// Only prepayid is read with getString, so a missing one throws JSONException to the
		// caller. The other fields become empty strings through optString. When sendReq returns
		// false a toast is shown; otherwise the result arrives later through the broadcast.
		PayReq req = new PayReq();
		req.appId = json.optString("appid");
		req.partnerId = json.optString("partnerid");
		req.prepayId = json.getString("prepayid");
		req.packageValue = json.optString("package");
		req.nonceStr = json.optString("noncestr");
		req.timeStamp = json.optString("timestamp");
		req.sign = json.optString("sign");
		if (!api.sendReq(req)) {
			ToastUtil.show(context, "无法调起微信支付");
		}
	}

	/**
	 * 支付宝支付。支付调用会阻塞，放在子线程；结果（what 1）交给 handler
	 */
	static void alipay(final Activity activity, final String orderInfo, final Handler handler) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
		// string is posted as what 1, and the handlers passed in by both screens deliver it on the
		// main thread.
		new Thread() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				Message m = Message.obtain();
				m.what = 1;
				m.obj = payTask.pay(orderInfo, true);
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 从支付宝的结果 "resultStatus={9000};memo={...};result={...}" 中取出 resultStatus
	 */
	public static String getResultStatus(String payResult) {
		// A null result gives "", which callers treat as a failure.
		if (payResult == null) {
			return "";
		}
		// Example: "resultStatus={9000};memo={};result={x}" splits into three parts. The first
		// starts with the prefix and ends with "}", so the text between the braces, "9000", is
		// returned. A part without the closing brace is skipped.
		for (String s : payResult.split(";")) {
			if (s.startsWith("resultStatus={") && s.endsWith("}")) {
				return s.substring("resultStatus={".length(), s.length() - 1);
			}
		}
		return "";
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no result broadcast reaches this finished
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
