/*
 * Shows how far the user's application to open a shop has progressed. onStart requests the
 * application state, and the handler stores the server's stepstatus ("0" to "3") and the failure
 * reason. It then swaps the images on two step icons and sets the result label. The status field
 * is shared with onClick, which sends each of the three step icons to the next screen or to a
 * toast depending on that status. Until the first successful reply the status is null, and clicks
 * do nothing.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请微商城页面
 */
public class PersonweishangchengActivity extends Activity implements View.OnClickListener {

    private ImageView scidcard;
    private ImageView yyzz;
    private ImageView dengdaishenhe;
    NavBar navBar;
    /**
     * The stepstatus string from the server; the checks below expect "0" to "3". It stays null
     * until a successful reply is parsed.
     */
    private String status;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * The server's rejection reason, shown on the status screen for any status other than "0", "1"
     * or "2".
     */
    private String yuanyin;
    private TextView shenehjieguo;
    /**
     * Handles only the failure code and the application reply; each one dismisses the progress
     * dialog shown in onStart.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            // Response codes other than the two below are ignored and leave the progress dialog
            // open.
            switch (msg.what) {
                case HttpUtil.failed_code:
                    sweetAlertDialog.dismiss();
                    break;
                case HttpUtil.getOpenShopApply_code:
                    sweetAlertDialog.dismiss();
                    String response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On a false result the server's resultmessage is toasted and status keeps
                        // its earlier value, which may be null.
                        if (!jsonObject.getBoolean("resultstutas")) {
                            Toast.makeText(PersonweishangchengActivity.this, jsonObject.getString("resultmessage"), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            JSONObject json = jsonObject.getJSONObject("result");
                            status = json.getString("stepstatus");
                            // If yuanyin is missing, getString throws after status was already
                            // set. Clicks then follow the new status, but the label and icons are
                            // not updated.
                            yuanyin = json.getString("yuanyin");
                            // The label is reset to waiting in black on every reply, so only
                            // status "3" turns it into the failure text in the theme color.
                            shenehjieguo.setText("等待审核");
                            shenehjieguo.setTextColor(getResources().getColor(R.color.black));
                            // For statuses "0" and "3" the first icon uses the plain image; for
                            // "1" and "2" it uses the 1 variant. Only "2" gives the second icon
                            // its plain image. Any other value keeps the previous backgrounds.
                            if (status.equals("0")) {
                                scidcard.setBackgroundResource(R.drawable.yingyezhizhao);

                                yyzz.setBackgroundResource(R.drawable.shenfenzheng1);
                            } else if (status.equals("1")) {
                                scidcard.setBackgroundResource(R.drawable.yingyezhizhao1);

                                yyzz.setBackgroundResource(R.drawable.shenfenzheng1);
                            } else if (status.equals("2")) {
                                scidcard.setBackgroundResource(R.drawable.yingyezhizhao1);

                                yyzz.setBackgroundResource(R.drawable.shenfenzheng);
                            } else if (status.equals("3")) {
                                scidcard.setBackgroundResource(R.drawable.yingyezhizhao);

                                yyzz.setBackgroundResource(R.drawable.shenfenzheng1);
                                shenehjieguo.setText("审核失败");
                                shenehjieguo.setTextColor(getResources().getColor(
                                        R.color.theme_color));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }

        ;
    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为无title 这行代码要放在setContentView之前
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personweishangcheng);
        navBar = new NavBar(this);
        navBar.setTitle("个人微商城");
        initview();
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("加载中，请稍后...");
        sweetAlertDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        // The reload on each onStart makes the icons reflect progress made in the shop setup or
        // photo upload screens after returning.
        sweetAlertDialog.show();
        HttpUtil.getInstance().getOpenShopApply(PeixianApp.getCurrentUser().getId(), handler);
        super.onStart();
    }

    private void initview() {
        shenehjieguo = (TextView) findViewById(R.id.shenehjieguo);
        scidcard = (ImageView) findViewById(R.id.scidcard);
        yyzz = (ImageView) findViewById(R.id.yyzz);
        dengdaishenhe = (ImageView) findViewById(R.id.dengdaishenhe);
        scidcard.setOnClickListener(this);
        yyzz.setOnClickListener(this);
        dengdaishenhe.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The steps are unknown until the status has loaded.
        if (status == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.scidcard:
                // Shop setup opens at the start ("0") or after a rejection ("3"); otherwise the
                // user is told to wait.
                if (status.equals("0") || status.equals("3")) {
                    intent = new Intent(this, SettingShopActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.show(this, "正在审核中，请耐心等待");
                }
                break;
            case R.id.yyzz:
                // Any status not named here, such as "1", falls to the else branch and opens the
                // photo upload.
                if (status.equals("2")) {
                    ToastUtil.show(this, "正在审核中，请耐心等待");
                } else if (status.equals("0") || status.equals("3")) {
                    ToastUtil.show(this, "请先设置店铺信息");
                } else {
                    intent = new Intent(this, ShangchuanphotoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.dengdaishenhe:
                if (status.equals("0")) {
                    ToastUtil.show(this, "请先设置店铺信息");
                } else if (status.equals("1")) {
                    ToastUtil.show(this, "请先上传证件照片");
                } else if (status.equals("2")) {
                    intent = new Intent(this, ShenhestatusActivity.class);
                    intent.putExtra("yuanyin", "正在进行审核，请耐心进行等待");
                    startActivity(intent);
                } else {
                    intent = new Intent(this, ShenhestatusActivity.class);
                    intent.putExtra("yuanyin", "失败原因：" + yuanyin);
                    startActivity(intent);
                }
                break;
        }
    }
}
