/*
 * Registration screen that collects a phone number, nickname, password typed twice, SMS code,
 * referrer and a town chosen from a two-level picker. onCreate first requests the region list, and
 * the shared handler parses it into parallel lists that the picker and onOptionsSelect read by
 * index. Tapping the code button validates the number and asks the server for a code. On success
 * the handler stores the returned code and starts a 60-second TimeCount that locks the button. The
 * register branch compares the typed code with the stored one before calling regist, and every
 * reply arrives as a JSON string in msg.obj, keyed by an HttpUtil constant.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.CityModel;
import com.weltemex.peixian.classify.model.ProvinceModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.pickview.OptionsPickerView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener,
		OptionsPickerView.OnOptionsSelectListener {
	private EditText et_mobile;// 电话号码输入框
	private EditText et_password;// 密码输入框
	private EditText nicheng;
	private EditText et_confirm_password;// 确认密码输入框
	private EditText et_code;// 验证码输入框
	private EditText tuijianren;// 推荐人输入框
	private Button bt_code;// 获取短信验证码
	private Button bt_register;
	private TextView denglu;
	private TextView suozaizhen;
	private RelativeLayout relative;
	/**
	 * Filled by the region reply; onOptionsSelect indexes it by picker position, so entry i must
	 * describe the same county as mProvinceList entry i.
	 */
	List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	ArrayList<CityModel> citylist = new ArrayList<CityModel>();
	private OptionsPickerView<String> optionsPickerView;
	private SweetAlertDialog sweetAlertDialog;
	private TimeCount time;
	NavBar navBar;
	private ArrayList<String> mProvinceList = new ArrayList<String>();// 所有省
	/**
	 * Town-name lists for the picker's second column; entry i holds the towns of mProvinceList
	 * entry i.
	 */
	private ArrayList<ArrayList<String>> mCityList = new ArrayList<ArrayList<String>>();
	/**
	 * Set only by a successful verification reply and null until then, so the register check fails
	 * until a code has been received.
	 */
	private String code;// 短信验证码
	/**
	 * cityid and provinceid are set only by onOptionsSelect and stay null if no town is picked;
	 * they are sent to regist as they are.
	 */
	private String cityid;
	private String provinceid;

	private String mobile;

	private String vercode;
	private String password;

	/**
	 * 验证手机号码
	 * 
	 * @param mobiles
	 * @return 规则^1[3|4|5|7|8][0-9]{9}$
	 */
	public boolean isMobileNO(String mobiles) {
		// The "|" inside the brackets is a literal character. onClick only calls this after
		// isElevenDigits has passed, so every character checked here is a digit. Example:
		// "13812345678" matches, while "12812345678" fails on its second digit.
		Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 验证手机号是否为11位全数字
	 * 
	 * @param mobiles
	 * @return
	 */
	public boolean isElevenDigits(String mobiles) {
		// Example: "1381234567" (10 digits) fails, "13812345678" passes.
		Pattern p = Pattern.compile("^\\d{11}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The reply is delivered later through handler on the main thread, so the views set up by
		// initView exist by the time it is parsed.
		HttpUtil.getInstance().projectSelectList(handler);
		initView();
		registerListenter();
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("获取中,请稍后...");
		sweetAlertDialog.setCancelable(false); // 不允许按返回取消
		// Runs 60000 ms in total and ticks every 1000 ms; onTick turns the remaining time into the
		// button's seconds label.
		time = new TimeCount(60000, 1000);
	}

	/**
	 * 注册点击事件
	 */
	private void registerListenter() {
		bt_code.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		et_mobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// CountDownTimer.cancel does not run onFinish, so it is called directly to
				// re-enable the code button as soon as the phone number is edited.
				time.cancel();
				time.onFinish();

			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		navBar = new NavBar(this);
		navBar.setTitle("注册");
		relative = (RelativeLayout) findViewById(R.id.relative);
		denglu = (TextView) findViewById(R.id.denglu);
		suozaizhen = (TextView) findViewById(R.id.suozaizhen);
		et_mobile = (EditText) findViewById(R.id.phone);
		nicheng = (EditText) findViewById(R.id.nicheng);
		et_code = (EditText) findViewById(R.id.yanzhengma);
		et_password = (EditText) findViewById(R.id.password);
		et_confirm_password = (EditText) findViewById(R.id.passwordagain);
		tuijianren = (EditText) findViewById(R.id.tuijianren);
		bt_code = (Button) findViewById(R.id.yzmbtn);
		bt_register = (Button) findViewById(R.id.register_btn);
		bt_register.setOnClickListener(this);
		bt_code.setOnClickListener(this);
		denglu.setOnClickListener(this);
		relative.setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取验证码接口
			case HttpUtil.getVerificationcode_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Success starts the countdown and keeps the server's code for the local
					// comparison in onClick.
					if (jsonObject.getBoolean("resultstutas")) {
						time.start();
						JSONObject json = jsonObject.getJSONObject("result");
						code = json.getString("code");
						ToastUtil.show(RegisterActivity.this, "验证码已发送，请注意查收");
					} else {
						Toast.makeText(RegisterActivity.this,
								jsonObject.getString("resultmessage"),
								Toast.LENGTH_SHORT).show();
						// A refused request releases the button at once instead of leaving it
						// locked for 60 seconds.
						time.cancel();
						time.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 地址接口
			case HttpUtil.projectSelectList_code:
				String regionResult = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(regionResult);
					if (result.getBoolean("resultstutas")) {
						JSONObject json = result.getJSONObject("result");
						try {
							JSONArray array = json.getJSONArray("regiontlist");
							mProvinceList.clear();
							for (int i = 0; i < array.length(); i++) {
								// Each county becomes a ProvinceModel with its own CityModel list,
								// and the same-index entries are appended to provinceList,
								// mProvinceList and mCityList.
								ProvinceModel m = new ProvinceModel();
								m
										.setProvinceid(array.getJSONObject(i)
												.getString("countyid"));
								m.setName(array.getJSONObject(i).getString(
										"county"));
								JSONArray qulist = array.getJSONObject(i)
										.getJSONArray("townList");
								ArrayList<CityModel> citylist = new ArrayList<CityModel>();
								ArrayList<String> cityNameList = new ArrayList<String>();
								for (int j = 0; j < qulist.length(); j++) {
									CityModel city = new CityModel();
									city.setId(qulist.getJSONObject(j)
											.getString("townid"));
									city.setName(qulist.getJSONObject(j)
											.getString("town"));
									citylist.add(city);
									cityNameList.add(qulist.getJSONObject(j)
											.getString("town"));

								}
								m.setCityList(citylist);
								mCityList.add(cityNameList);
								mProvinceList.add(array.getJSONObject(i)
										.getString("county"));
								provinceList.add(m);
							}

						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(RegisterActivity.this,
								result.getString("resultmessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.regist_code:
				sweetAlertDialog.dismiss();
				String registerResult = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(registerResult);
					if (result.getBoolean("resultstutas")) {
						Toast.makeText(RegisterActivity.this, "注册成功，请登录进入",
								Toast.LENGTH_SHORT).show();
						// Success leaves this screen and returns to the previous one.
						onBackPressed();
					} else {
						Toast.makeText(RegisterActivity.this,
								result.getString("resultmessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.failed_code:
				// A failed request only closes the progress dialog and shows no message.
				sweetAlertDialog.dismiss();
				break;
			}
		}

	};

	/**
	 * 计时方法
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt_code.setEnabled(true);
			bt_code.setText("获取验证码");
			bt_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_code.setClickable(false);
			bt_code.setEnabled(false);
			// Integer division drops the fraction; for example, 4500 ms left shows "4秒".
			bt_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.yzmbtn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bt_code.getWindowToken(), 0);
			// toString always yields a String here, so the empty-string comparison is what rejects
			// a blank number.
			if (et_mobile.getText().toString() != null
					&& !et_mobile.getText().toString().equals("")) {
				// The checks run in order (empty, eleven digits, then prefix), and each failure
				// shows its own toast without sending anything.
				if (isElevenDigits(et_mobile.getText().toString())) {
					if (isMobileNO(et_mobile.getText().toString())) {
						sweetAlertDialog.show();
						HttpUtil.getInstance().getVerificationcode(
								et_mobile.getText().toString(), "0", handler);
					} else {
						Toast.makeText(RegisterActivity.this, "请先输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "请先输入11位手机号码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请先输入手机号",
						Toast.LENGTH_SHORT).show();
			}

			break;
		// 注册
		case R.id.register_btn:
			// 手机号码不能为空
			if (et_mobile.getText().toString() != null
					&& !et_mobile.getText().toString().equals("")) {
			} else {
				Toast.makeText(RegisterActivity.this, "请先输入手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 昵称
			if (nicheng.getText().toString() != null
					&& !nicheng.getText().toString().equals("")) {

			} else {
				Toast.makeText(RegisterActivity.this, "请输入昵称",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 密码不能为空且两次输入一致，验证码须正确
			if (et_password.getText().toString() != null
					&& !et_password.getText().toString().equals("")) {
				if (!et_password.getText().toString()
						.equals(et_confirm_password.getText().toString())) {
					Toast.makeText(RegisterActivity.this, "密码输入不一致",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// If no code has been received, code is null, equals returns false and the
					// error toast is shown.
					if (!(et_code.getText().toString().equals(code))) {
						Toast.makeText(RegisterActivity.this, "验证码输入错误",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						sweetAlertDialog.show();
						// The progress dialog cannot be cancelled, so it stays until the handler's
						// regist_code or failed_code branch dismisses it.
						HttpUtil.getInstance().regist(
								et_mobile.getText().toString(),
								et_password.getText().toString(),
								nicheng.getText().toString(), provinceid,
								cityid,
								tuijianren.getText().toString(),
								handler);
					}
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请输入密码",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.relative:
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(relative.getWindowToken(), 0);
			// The picker is rebuilt on every tap from the current lists, so it is empty if the
			// region reply has not arrived yet.
			optionsPickerView = new OptionsPickerView<String>(this);
			optionsPickerView.setPicker(mProvinceList, mCityList, true);
			optionsPickerView.setCyclic(false);
			optionsPickerView.setCancelable(true);
			optionsPickerView.setOnoptionsSelectListener(this);
			optionsPickerView.show();
			break;
		case R.id.denglu:
			// Opens the login screen and finishes this one, so Back does not return to
			// registration.
			Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}

	}

	@Override
	public void onOptionsSelect(int options1, int option2, int options3) {
		// options1 selects the county and option2 the town. Example: picking the second county and
		// its third town reads provinceList.get(1).getCityList().get(2).
		provinceid = provinceList.get(options1).getProvinceid();
		cityid = provinceList.get(options1).getCityList().get(option2).getId();
		suozaizhen.setText(provinceList.get(options1).getCityList().get(option2)
				.getName());
	}
}
