/*
 * Shipment confirmation for one order. The order code arrives as the "ordercode" intent extra, and
 * the user enters a courier name and a tracking number. Submit shows a progress dialog and calls
 * getOrderOperation with "3" and both texts. The handler always dismisses the dialog. It shows a
 * toast and closes the screen only when resultstutas is true.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：发货
 */
public class SendProductActivity extends Activity implements View.OnClickListener {
	NavBar navBar;
	private EditText jijianname;
	private EditText jijiandanhao;
	private Button submit_btn;
	private String ordercode;
	private SweetAlertDialog sweetAlertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendproduct);
		// Null if the extra is missing; it is passed to the request as it is.
		ordercode=getIntent().getStringExtra("ordercode");
		navBar = new NavBar(this);
		navBar.setTitle("确认发货");
		jijianname=(EditText) findViewById(R.id.jijianname);
		jijiandanhao=(EditText) findViewById(R.id.jijiandanhao);
		submit_btn=(Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		sweetAlertDialog = new SweetAlertDialog(
				this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false); // 不允许按返回取消
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(submit_btn.getWindowToken(), 0);
			// The dialog cannot be cancelled with Back, so only the handler's
			// getOrderOperation_code or failed_code branch closes it.
			sweetAlertDialog.show();
			// Neither field is checked first, so empty texts are sent as empty strings.
			HttpUtil.getInstance().getOrderOperation(ordercode, "3", jijianname.getText().toString(), jijiandanhao.getText().toString(), handler);
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 发货接口
			case HttpUtil.getOrderOperation_code:
				sweetAlertDialog.dismiss();
				String sendResult = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(sendResult);
					// A false result shows nothing and keeps the screen open, so the user can
					// submit again.
					if (jsonObject.getBoolean("resultstutas")) {
						ToastUtil.show(SendProductActivity.this, "发货成功,等待客户收货");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			}
		}
	};
}
