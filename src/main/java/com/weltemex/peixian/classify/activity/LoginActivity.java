/*
 * Logs a user in and registers the device for push messages under that user's id. onClick checks
 * both fields, shows the progress dialog and calls HttpUtil.login. The handler parses the reply,
 * stores the user in PeixianApp and in preferences, then calls setAlias and finishes. setAlias
 * sends a registration only when the "device" preference in the "test" file is empty. mHandler
 * performs the JPush call, and mAliasCallback records the id on success or schedules a retry
 * through mHandler on code 6002. The forgot-password and register links just open their screens.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.User;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.PreferenceUtils;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {
	private Button login_btn;
	private TextView forgetpad, zhuce;
	private EditText name, password;
	private PreferenceUtils preferencesService;
	NavBar navBar;
	private String name_str;
	private String password_str;
	private SweetAlertDialog sweetAlertDialog;
	/**
	 * Message code accepted by mHandler; both the first registration and every delayed retry use
	 * it.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		preferencesService = new PreferenceUtils(this);
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("登陆中,请稍后...");
		// Because it cannot be cancelled, it closes only through the handler's dismiss, which
		// every reply reaches.
		sweetAlertDialog.setCancelable(false);

		initview();
	}

	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("登录");
		navBar.hideLrftNavBtn();
		name = (EditText) findViewById(R.id.name);
		password = (EditText) findViewById(R.id.password);
		forgetpad = (TextView) findViewById(R.id.forgetpad);
		zhuce = (TextView) findViewById(R.id.zhuce);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		forgetpad.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		name.setText(name_str);
		password.setText(password_str);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			case HttpUtil.login_code:
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					boolean resultstatus = result.getBoolean("resultstutas");
					if (resultstatus) {
						JSONObject json = result.getJSONObject("result");
						if (json != null) {
							User user = new User();
							user.setId(json.getString("userid"));
							// The password and name come from the input fields as they read when
							// the reply arrives, not from the server response.
							user.setPawd(password.getText().toString());
							user.setName(name.getText().toString());
							user.setTown(json.getString("town"));
							user.setImage(json.getString("avatar"));
							user.setTownid(json.getString("townid"));
							// setUser must run before setAlias, which reads the current user's id.
							PeixianApp.setTownid(json.getString("townid"));
							PeixianApp.setUser(user);
							// The saved map takes the name from the server's "name" field, unlike
							// the User object above, which keeps the typed login name.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userid", json.getString("userid"));
							map.put("name", json.getString("name"));
							map.put("town", json.getString("town"));
							map.put("avatar", json.getString("avatar"));
							map.put("townid", json.getString("townid"));
							preferencesService.saveUser("user", map);
							setAlias();
							finish();
						} else {
							Toast.makeText(LoginActivity.this,
									result.getString("resultmessage"), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(LoginActivity.this,
								result.getString("resultmessage"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try so the dialog closes whether parsing succeeded, threw, or
				// the status was false.
				sweetAlertDialog.dismiss();
				break;
			}
		};
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			// Success stores the user id under "device"; setAlias checks that key, so once it
			// holds a value, later logins skip registration.
			case 0:
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"test", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("device", PeixianApp.getCurrentUser().getId());
				editor.commit();
				break;
			case 6002:
				// retry setting the alias after one minute
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;
			default:
			}

		}

	};
	/**
	 * Performs the JPush call for both first attempts and delayed retries; the alias travels in
	 * msg.obj and the result goes to mAliasCallback.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			}
		}
	};

	// Registers the push alias only if none has been stored yet
	private void setAlias() {
		// Reads the user set by the login handler, so this must not run before PeixianApp.setUser.
		String alias = PeixianApp.getCurrentUser().getId();
		SharedPreferences mySharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		String device = mySharedPreferences.getString("device", "");
		if (device != null) {
			if (device.equals("")) {
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_SET_ALIAS, alias));
			}
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(login_btn.getWindowToken(), 0);
			// The name is checked before the password, so if both are empty only the name prompt
			// is shown.
			if (name.getText().toString() == null
					|| name.getText().toString().equals("")) {
				Toast.makeText(this, "请先填写用户名", Toast.LENGTH_SHORT).show();
			} else if (password.getText().toString() == null
					|| password.getText().toString().equals("")) {
				Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
			} else {
				sweetAlertDialog.show();
				HttpUtil.getInstance().login(name.getText().toString(),
						password.getText().toString(), handler);
			}
			break;
		case R.id.forgetpad:
			Intent forgetIntent = new Intent(this, FindpasswordActivity.class);
			startActivity(forgetIntent);
			break;
		case R.id.zhuce:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}
}
