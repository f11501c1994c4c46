/*
 * Withdrawal request screen: it shows the balance passed in the launching Intent, loads the
 * allowed withdrawal amounts from the server into a selectable grid, and submits the chosen amount
 * with a typed account. onCreate shows a blocking progress dialog and starts the amount request.
 * The handler then fills the grid, preselects the first amount and dismisses the dialog. The
 * submit click checks the account, the chosen amount and the balance before showing the dialog
 * again and sending the request, and a successful reply closes the screen.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.ProductGridAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.MyGridView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现申请
 * 
 */
public class TixianActivity extends Activity implements View.OnClickListener {
	private LinearLayout leftimage;
	private TextView keyongmoney;
	private Button submit_btn;
	private EditText zhanghu;
	/**
	 * Available balance from the "money" extra, 0 when the extra is absent; submit compares the
	 * chosen amount against it.
	 */
	private double money;
	/**
	 * Chosen amount as the server's string; null until the first reply preselects an entry or the
	 * user taps one, and submit refuses while it is null or empty.
	 */
	private String tixianjiner;
	private Button rightimage;
	private SweetAlertDialog sweetAlertDialog;
	private MyGridView gvtext;
	private List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian);
		money = getIntent().getDoubleExtra("money", 0);
		gvtext = (MyGridView) findViewById(R.id.gv_type);
		leftimage = (LinearLayout) findViewById(R.id.leftimage);
		keyongmoney = (TextView) findViewById(R.id.keyongmoney);
		// Java's default double formatting plus the yuan suffix, e.g. a balance of 50 shows as
		// 50.0元.
		keyongmoney.setText(money + "元");
		zhanghu = (EditText) findViewById(R.id.zhanghu);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		rightimage = (Button) findViewById(R.id.rightimage);
		rightimage.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		leftimage.setOnClickListener(this);
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中，请稍后...");
		sweetAlertDialog.setCancelable(false);
		typeAdapter = new ProductGridAdapter(this, list);
		gvtext.setAdapter(typeAdapter);
		gvtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped cell selected and redraws the grid, then records its amount as
				// the one submit will send.
				typeAdapter.setSelectedPosition(position);
				typeAdapter.notifyDataSetInvalidated();
				tixianjiner = list.get(position);
			}
		});
		sweetAlertDialog.show();
		HttpUtil.getInstance().gettixianset(handler);

	}

	private ProductGridAdapter typeAdapter;
	/**
	 * Created as a field on the main thread, so replies run on the UI thread and may touch views;
	 * msg.what picks the case and msg.obj carries the JSON text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:// 请求网络,抛异常
				sweetAlertDialog.dismiss();
				Toast.makeText(TixianActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;
			case HttpUtil.gettixianset_code:// 请求提现金额设定
				sweetAlertDialog.dismiss();
				String resultString = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(resultString);
					// Amounts are read only when resultstutas is true; a false flag or malformed
					// JSON leaves the grid empty and tixianjiner null, so submit keeps asking for
					// an amount.
					boolean b = result.getBoolean("resultstutas");
					if (b) {
						JSONArray json = result.getJSONArray("result");
						for (int i = 0; i < json.length(); i++) {
							list.add(json.getJSONObject(i).getString("jine"));
						}
						// Preselects the first amount so submit works without a tap, e.g. a reply
						// listing 50 and 100 selects 50.
						if (!list.isEmpty()) {
							typeAdapter.setSelectedPosition(0);
							typeAdapter.notifyDataSetInvalidated();
							tixianjiner = list.get(0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case HttpUtil.getwithdrawal_code:// 请求提现
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				JSONObject json = null;
				try {
					json = new JSONObject(response);
					// Only a true flag shows the success toast and finishes; otherwise the dialog
					// is dismissed and the form stays open.
					boolean b = json.getBoolean("resultstutas");
					if (b) {
						Toast.makeText(TixianActivity.this, "申请成功，等待审核处理",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.rightimage:
			Intent intent = new Intent(TixianActivity.this,
					TixianMingxiActivity.class);
			startActivity(intent);
			break;
		case R.id.submit_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(submit_btn.getWindowToken(), 0);
			// Checks run in the order account, amount, balance, and the first failure shows its
			// toast and stops.
			if (zhanghu.getText().toString() == null
					|| zhanghu.getText().toString().equals("")) {
				ToastUtil.show(this, "请输入提现账户");
			} else {
				if (tixianjiner == null || tixianjiner.equals("")) {
					ToastUtil.show(this, "请选择提现金额");
				} else {
					// Parsed only for the comparison; the string itself is sent. With a balance of
					// 80.0, choosing 100 is refused, while choosing 50 sends "50".
					double jiner = Double.valueOf(tixianjiner);
					if (jiner > money) {
						ToastUtil.show(this, "提现金额大于余额,请重新选择");
					} else {
						sweetAlertDialog.show();
						// Sends the current user's id, the amount string and the account text; the
						// handler dismisses the dialog on the reply.
						HttpUtil.getInstance()
								.getwithdrawal(
										PeixianApp.getCurrentUser().getId(),
										tixianjiner,
										zhanghu.getText().toString(), handler);
					}
				}
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 判断是否为整数
	 * 
	 * @param str
	 *            传入的字符串
	 * @return 是整数返回true,否则返回false
	 */
	public static boolean isNumeric(String str) {
		// True only when Integer parsing succeeds, so 12 and -3 pass, while 12.5, empty text, null
		// or values beyond int range return false.
		try {
			new Integer(str);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
