/*
 * Changes the current user's password. onClick requires the new and confirmation fields to be
 * filled, compares the old-password field with the password held by PeixianApp.getCurrentUser(),
 * and then requires the two new entries to match. Only after that does it show a progress dialog
 * and call HttpUtil.getModifypassword. When the reply's "resultstutas" is true, the handler shows
 * a toast, opens LoginActivity and finishes, so the user signs in again with the new password.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：<br>  修改密码
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {
    /*确认按钮*/
    private Button queren;
    /*旧密码文本输入框*/
    private EditText et_oldpass;
    /*新密码文本输入框*/
    private EditText et_newpass;
    /*确认新密码文本输入框*/
    private EditText et_againpass;
    /* 公用的标题栏 */
    NavBar navBar;

    /**
     * Shown just before the request and dismissed by the handler on either a failure or a result
     * message.
     */
    private SweetAlertDialog sweetAlertDialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failed request only closes the dialog, so the entered passwords remain and can
                // be resubmitted.
                case HttpUtil.failed_code:
                    sweetAlertDialog.dismiss();
                    break;
                case HttpUtil.getModifypassword_code:
                    sweetAlertDialog.dismiss();
                    String response = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(response);
                        // getBoolean throws JSONException on a missing or non-boolean key, which
                        // is caught below. A false value keeps the screen open without a message.
                        Boolean resultstutas = result.getBoolean("resultstutas");
                        if (resultstutas) {
                            ToastUtil.show(ChangePasswordActivity.this, "密码更改成功，请重新登录");
                            // No intent flags are set, so earlier activities stay on the back
                            // stack and only this screen is removed by finish.
                            Intent intent = new Intent(ChangePasswordActivity.this,LoginActivity.class);
                            startActivity(intent);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        // 标题栏
        navBar = new NavBar(this);
        // 标题栏显示
        navBar.setTitle("修改密码");
        // 控件初始化
        et_oldpass = (EditText) findViewById(R.id.et_oldpass);
        et_newpass = (EditText) findViewById(R.id.et_newpass);
        et_againpass = (EditText) findViewById(R.id.et_againpass);
        queren = (Button) findViewById(R.id.queren);
        queren.setOnClickListener(this);

        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("修改中,请稍后...");
        // Not cancelable, so a pending change cannot be abandoned with the back key.
        sweetAlertDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queren:
                //将键盘隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(queren.getWindowToken(), 0);

                // Only the new and confirmation fields are checked for emptiness here. An empty
                // old-password field goes straight to the comparison below.
                if (et_newpass.getText().toString() != null && !et_newpass.getText().toString().equals("")
                        && et_againpass.getText().toString() != null && !et_againpass.getText().toString().equals(""))
                {
                    // Exact, case-sensitive String.equals against the locally held password. If
                    // the stored value is "abc123", typing "ABC123" shows the wrong-password toast
                    // and sends nothing.
                    if(!et_oldpass.getText().toString().equals(PeixianApp.getCurrentUser().getPawd())){
                        ToastUtil.show(this,"原密码输入不正确");
                    }else {
                        // For example, new "pw1" and confirmation "pw2" fail here and show the
                        // mismatch toast without contacting the server.
                        if(et_newpass.getText().toString().equals(et_againpass.getText().toString())){
                            sweetAlertDialog.show();
                            // Sends the user id, old password and new password. The confirmation
                            // value is used only for the local match check.
                            HttpUtil.getInstance().getModifypassword(PeixianApp.getCurrentUser().getId(),
                                    et_oldpass.getText().toString(), et_newpass.getText().toString(), handler);

                        }else {
                            ToastUtil.show(this, "密码输入不一致");
                        }
                    }

                }else {
                    ToastUtil.show(this,"请先输入密码");
                }
                // No default branch, so other view ids fall through without action.
                break;
        }
    }
}
