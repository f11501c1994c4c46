/*
 * Resets a password through a phone verification code. A tap on the code button checks the number,
 * then asks the server to send a code. A successful reply stores the returned code and starts a
 * 60-second countdown that keeps the button disabled. Submitting compares the typed code with that
 * stored code on the device before sending the new password, and a successful reply returns to the
 * previous screen. Any edit to the phone number stops the countdown and re-enables the button.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */

public class FindpasswordActivity extends Activity implements View.OnClickListener {

    private EditText et_mobile, et_code, et_confirm_password, et_password;
    NavBar navBar;
    private Button bt_code, bt_register;

    private SweetAlertDialog sweetAlertDialog;

    /**
     * Holds the code from the last successful verification reply. It stays null until then, so any
     * typed code fails the check on submit.
     */
    private String code;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);

        HttpUtil.getInstance().projectSelectList(handler);

        initView();
        registerListenter();

        sweetAlertDialog = new SweetAlertDialog(FindpasswordActivity.this,
                SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(
                this.getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("获取中,请稍后...");
        sweetAlertDialog.setCancelable(false);

        // The countdown lasts 60 seconds and ticks every second.
        time = new TimeCount(60000, 1000);

    }

    private void registerListenter() {

        bt_code.setOnClickListener(this);
        bt_register.setOnClickListener(this);

        et_mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Calling onFinish by hand after cancel puts the code button back at once. Editing
                // the number therefore allows a new code to be asked for right away.
                time.cancel();
                time.onFinish();
            }

        });
    }

    /**
     * 字符匹配
     * 
     * @param mobiles
     */
    public boolean isMobileNO(String mobiles) {
        // A number must start with 1, then have one character from the bracket class, then nine
        // digits. For example, 13812345678 matches, but 12812345678 fails on its second digit.
        Pattern p = Pattern
                .compile("^1[3|4|5|7|8][0-9]{9}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    /**
     * Accepts exactly 11 digits, checked before the stricter pattern so that the user sees a
     * message about length first.
     */
    public boolean isElevenDigits(String mobiles) {

        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    private void initView() {
        navBar = new NavBar(this);
        navBar.setTitle("找回密码");
        et_mobile = (EditText) findViewById(R.id.phone);
        et_code = (EditText) findViewById(R.id.yanzhengma);
        et_password = (EditText) findViewById(R.id.password);
        et_confirm_password = (EditText) findViewById(R.id.passwordagain);
        bt_code = (Button) findViewById(R.id.yzmbtn);
        bt_register = (Button) findViewById(R.id.register_btn);
        bt_register.setOnClickListener(this);
        bt_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        switch (v.getId()) {
        case R.id.yzmbtn:
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(bt_code.getWindowToken(), 0);
            // The checks run in order, and only the first one that fails shows its message. The
            // server is called only when all of them pass.
            if (et_mobile.getText().toString() == null || et_mobile.getText().toString().equals("")) {
                Toast.makeText(FindpasswordActivity.this, "请先输入手机号", Toast.LENGTH_SHORT).show();
            } else if (!isElevenDigits(et_mobile.getText().toString())) {
                Toast.makeText(FindpasswordActivity.this, "请先输入11位手机号码", Toast.LENGTH_SHORT).show();

            } else if (!isMobileNO(et_mobile.getText().toString())) {
                Toast.makeText(FindpasswordActivity.this, "请先输入正确的手机号码", Toast.LENGTH_SHORT).show();
            } else {
                sweetAlertDialog.show();
                HttpUtil.getInstance().getVerificationcode(et_mobile.getText().toString(), "1",
                        handler);
            }

            break;
        case R.id.register_btn:
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(bt_register.getWindowToken(), 0);
            if (et_mobile.getText().toString() == null || et_mobile.getText().toString().equals("")) {
                Toast.makeText(FindpasswordActivity.this, "请先输入手机号", Toast.LENGTH_SHORT).show();
            } else if (et_password.getText().toString() == null
                    || et_password.getText().toString().equals("")) {
                Toast.makeText(FindpasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (!et_password.getText().toString()
                    .equals(et_confirm_password.getText().toString())) {
                Toast.makeText(FindpasswordActivity.this, "密码输入不一致", Toast.LENGTH_SHORT)
                        .show();
            } else if (!et_code.getText().toString().equals(code)) {
                Toast.makeText(FindpasswordActivity.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
            } else {
                sweetAlertDialog.show();
                HttpUtil.getInstance().getFindpassword(et_mobile.getText().toString(),
                        et_password.getText().toString(), handler);
            }
            break;

        default:
            break;

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HttpUtil.getVerificationcode_code:
                sweetAlertDialog.dismiss();
                String codeResponse = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(codeResponse);
                    boolean resultstatus = jsonObject.getBoolean("resultstutas");
                    if (resultstatus) {
                        // The countdown starts only after the server confirms that it sent the
                        // code. A failed request leaves the button usable.
                        time.start();
                        JSONObject json = jsonObject.getJSONObject("result");
                        code = json.getString("code");
                        ToastUtil.show(FindpasswordActivity.this, "验证码已发送，请注意查收");
                    } else {
                        Toast.makeText(FindpasswordActivity.this,
                                jsonObject.getString("resultmessage"), Toast.LENGTH_SHORT).show();
                        // A refused request re-enables the code button at once, in the same way as
                        // an edit to the number.
                        time.cancel();
                        time.onFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case HttpUtil.failed_code:// 网络链接错误，检查网络

                sweetAlertDialog.dismiss();
                break;

            case HttpUtil.getFindpassword_code:
                sweetAlertDialog.dismiss();
                String response = (String) msg.obj;
                try {
                    JSONObject result = new JSONObject(response);
                    boolean resultstatus = result.getBoolean("resultstutas");
                    if (resultstatus) {
                        Toast.makeText(FindpasswordActivity.this, "成功更换密码，请登录进入", Toast.LENGTH_SHORT)
                                .show();
                        // Leaves the screen after a successful reset, returning to the previous
                        // screen.
                        onBackPressed();
                    } else {
                        Toast.makeText(FindpasswordActivity.this,
                                result.getString("resultmessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    Toast.makeText(FindpasswordActivity.this,
                            FindpasswordActivity.this.getString(R.string.data_exception),
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            }

        }
    };

    /**
     * 定时器内部类，继承CountDownTimer类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕调用次方法
            bt_code.setEnabled(true);
            bt_code.setText("获取验证码");
            bt_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            bt_code.setClickable(false);
            bt_code.setEnabled(false);
            // Whole seconds left, rounded down. For example, 59999 ms left shows 59.
            bt_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
