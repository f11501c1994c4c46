/*
 * Lets the user report an item whose id arrives as the "id" intent extra. A spinner of fixed
 * report types fills the reason box, which stays editable. Submitting sends the current user id,
 * the reason text and the item id through HttpUtil. A non-cancelable progress dialog stays up
 * until the handler gets the reply. A positive status closes the screen; any other reply only
 * dismisses the dialog.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JubaoActivity extends Activity implements OnClickListener {
	NavBar navBar;
	/**
	 * Spinner entries; the selected position indexes this array directly, so its order must match
	 * the adapter built from it.
	 */
	private static final String[] reportTypes = { "发布政治、色情、违法内容举报",
			"被骚扰举报", "诈骗举报", "虚假信息举报", "App漏洞反馈", "其他" };

	private EditText access;
	private Button submit;
	private Spinner spinner;
	private ArrayAdapter<String> adapter; // 下拉列表的适配器
	private String reportType;
	private SweetAlertDialog sweetAlertDialog;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jubao);
		id = getIntent().getStringExtra("id");
		initview();
		// Built once and reused for every submit; because it cannot be cancelled, only the
		// handler's dismiss closes it, so every reply path must dismiss it.
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("上传中,请稍后...");
		sweetAlertDialog.setCancelable(false);
	}

	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("举报");
		access = (EditText) findViewById(R.id.access);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// 下拉组件设置
		spinner = (Spinner) findViewById(R.id.Spinner01);

		// 将数据放在适配器中，准备让Spinner负载
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_text,
				reportTypes);

		// 设定显示选择列表的风格
		adapter.setDropDownViewResource(R.layout.dropdown_stytle);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			case HttpUtil.getjubao_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;

				try {
					JSONObject result = new JSONObject(response);
					// Reads the status key under the server's own spelling; a false status leaves
					// the user on this screen with no message.
					boolean resultstatus = result.getBoolean("resultstutas");
					if (resultstatus) {
						ToastUtil.show(JubaoActivity.this, "举报成功，等待管理员核实");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	class SpinnerSelectedListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Overwrites whatever was typed with the chosen type's label, so picking a type after
			// editing the reason discards the edit.
			reportType = reportTypes[position];
			access.setText(reportType);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);
			if ((access.getText().toString() == null || access.getText()
					.toString().equals(""))) {
				Toast.makeText(this, "请先输入举报原因", Toast.LENGTH_LONG).show();

			} else {
				sweetAlertDialog.show();
				// A missing current user is sent as an empty id instead of blocking the report.
				HttpUtil.getInstance().getjubao(
						PeixianApp.getCurrentUser() == null ? "" : PeixianApp.getCurrentUser().getId(),
						access.getText().toString(),id, handler);
			}
			break;
		default:
			break;
		}
	}
}
