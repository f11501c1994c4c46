/*
 * Feedback form that sends the typed text with the current user's id to the server and also offers
 * a confirmed phone call to a fixed number. The progress dialog is built once in onCreate and
 * reused. onClick shows it before each request, and the handler dismisses it on either the failure
 * code or the feedback code. A successful reply thanks the user and closes the screen.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交意见
 * 
 */
public class SubmitActivity extends Activity implements View.OnClickListener {
	NavBar navBar;
	public static HttpUtils http = null;
	private StringEntity paras = null;
	private TextView bodadianhau;
	private EditText access;
	private Button submit;
	private SweetAlertDialog sweetAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
		initview();
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("上传中,请稍后...");
		// The dialog is only prepared here; onClick shows it for each submission.
		sweetAlertDialog.setCancelable(false);
	}

	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("意见反馈");
		bodadianhau = (TextView) this.findViewById(R.id.bodadianhau);
		access = (EditText) this.findViewById(R.id.access);
		submit = (Button) this.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		bodadianhau.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// 提交
			//关闭输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			// The keyboard is hidden on every tap of submit, including when the text turns out to
			// be empty.
			imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);  
			// Only a completely empty box is rejected; text made only of spaces is still sent.
			if (access.getText().toString() == null
					|| access.getText().toString().equals("")) {
				Toast.makeText(this, "请先输入意见或者问题反馈",
						Toast.LENGTH_LONG).show();
			} else {
				sweetAlertDialog.show();
				// Sends the user id from PeixianApp.getCurrentUser() together with the entered text.
				HttpUtil.getInstance().getFeedback(
						PeixianApp.getCurrentUser().getId(),
						access.getText().toString(), handler);
			}

			break;

		case R.id.bodadianhau:
			// 点击拨打电话

			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("确定拨打电话？tel:" + "0516-00000000");

			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Uses the ACTION_CALL action string, so confirming starts the call
							// directly. The number dialled is the same literal shown in the
							// message.
							Intent intent = new Intent("android.intent.action.CALL", 
									Uri.parse("tel:"+"0516-00000000"));
							startActivity(intent);
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				// A failed request shows the network error string, and the typed text stays in the
				// box for another try.
				Toast.makeText(SubmitActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;
			case HttpUtil.getFeedback_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					// Only a true resultstutas thanks the user and finishes the screen. A false
					// status leaves the form open with no message.
					if (result.getBoolean("resultstutas")) {
						ToastUtil.show(SubmitActivity.this, "感谢您的参与，谢谢您的支持");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
