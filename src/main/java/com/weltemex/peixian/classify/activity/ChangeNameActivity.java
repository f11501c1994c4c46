/*
 * Changes either the current user's nickname or phone number, chosen by the int "kind" extra: 0
 * means nickname and any other value means phone. onCreate sets the title and input hint from kind
 * and builds a non-cancelable progress dialog. onClick checks the single input, shows the dialog
 * and calls HttpUtil.setMyprofile with the new value placed in the slot for that kind. The handler
 * closes the dialog and, when "resultstutas" is true, shows a success toast and finishes.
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

import com.lidroid.xutils.HttpUtils;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：<br>  修改手机和昵称
 */
public class ChangeNameActivity extends Activity implements View.OnClickListener {
    public static HttpUtils http = null;
    private StringEntity paras = null;
    NavBar navBar;

    /*确认按钮*/
    private Button queren;
    /*昵称或手机号输入框*/
    private EditText nicheng;

    private SweetAlertDialog sweetAlertDialog;

    /*0为昵称，1为手机号*/
    private int kind = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failed request only closes the dialog so the user can retry with the same
                // text.
                case HttpUtil.failed_code:
                    sweetAlertDialog.dismiss();
                    break;
                /*修改个人资料*/
                case HttpUtil.setMyprofile_code:
                    sweetAlertDialog.dismiss();
                    String response = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(response);

                        // A missing or non-boolean key raises JSONException, which is caught
                        // below. A false value dismisses the dialog silently and keeps the screen
                        // open.
                        Boolean resultstutas = result.getBoolean("resultstutas");
                        if (resultstutas) {
                            // ChangeNameActivity.this is needed because inside the anonymous
                            // Handler, this refers to the handler, not the activity.
                            ToastUtil.show(ChangeNameActivity.this, "信息更改成功");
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
        setContentView(R.layout.activity_changename);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, so the screen opens in nickname mode.
        kind = intent.getIntExtra("kind", 0);
        // 标题栏
        navBar = new NavBar(this);
        // 控件初始化
        nicheng = (EditText) findViewById(R.id.nicheng);
        // 标题栏显示
        if (kind == 0) {
            navBar.setTitle("修改昵称");
            nicheng.setHint("请输入新昵称");
        } else {
            navBar.setTitle("修改手机号");
            nicheng.setHint("请输入新手机号码");
        }
        queren = (Button) findViewById(R.id.queren);
        queren.setOnClickListener(this);

        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("修改中,请稍后...");
        // Not cancelable, so only the handler's dismiss calls close it.
        sweetAlertDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queren:
                //将键盘隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(queren.getWindowToken(), 0);
                // Only an exact empty string is rejected, so whitespace-only input is sent.
                if (nicheng.getText().toString() != null && !nicheng.getText().toString().equals("")) {
                    sweetAlertDialog.show();
                    // For kind 0 the text goes in the second argument, otherwise in the fourth.
                    // The third argument is empty in both branches.
                    if (kind == 0)
                        HttpUtil.getInstance().setMyprofile(PeixianApp.getCurrentUser().getId(),
                                nicheng.getText().toString(), "", "", handler);
                    else
                        HttpUtil.getInstance().setMyprofile(PeixianApp.getCurrentUser().getId(),
                                "", "", nicheng.getText().toString(), handler);
                } else {
                    if (kind == 0)
                        ToastUtil.show(this, "请先输入昵称");
                    else
                        ToastUtil.show(this, "请先输入手机号");
                }
                // No default branch, so clicks from any other view are ignored.
                break;
        }
    }
}
