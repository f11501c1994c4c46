/*
 * Shows the user's account balance and opens the history, top-up and withdrawal screens. The
 * balance is requested on every onStart, so it reloads when the screen first opens and each time
 * the user comes back to it. The reply reaches the Handler, which updates the label and the stored
 * amount that the withdrawal button passes on.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhanghuYuerActivity extends Activity implements View.OnClickListener
{
    private LinearLayout leftimage;

    private Button chongzhi;

    private Button rightimage;

    private Button tixian;

    private SweetAlertDialog sweetAlertDialog;

    /**
     * Last parsed balance; it stays 0 until a reply with a non-empty balance arrives, and that 0
     * is what the withdrawal screen gets if it is opened earlier.
     */
    private double money;

    private TextView jine;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhanghuyue);

        initview();
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("加载中，请稍后...");
        // Built here but shown in onStart, which always runs after onCreate, so the dialog exists
        // by then. Because it cannot be cancelled, it stays up until a reply dismisses it.
        sweetAlertDialog.setCancelable(false);

    }

    private void initview()
    {
        leftimage = (LinearLayout)this.findViewById(R.id.leftimage);
        leftimage.setOnClickListener(this);

        chongzhi = (Button)this.findViewById(R.id.chongzhi);
        tixian = (Button)this.findViewById(R.id.tixian);
        rightimage = (Button)this.findViewById(R.id.rightimage);

        jine = (TextView)this.findViewById(R.id.jine);

        chongzhi.setOnClickListener(this);
        tixian.setOnClickListener(this);
        rightimage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.leftimage:
            finish();
            break;

        case R.id.rightimage:
            Intent mingxiIntent = new Intent(ZhanghuYuerActivity.this, MingxiActivity.class);
            startActivity(mingxiIntent);
            break;

        case R.id.chongzhi:
            Intent chongzhiIntent = new Intent(ZhanghuYuerActivity.this, ChongzhiActivity.class);
            startActivity(chongzhiIntent);
            break;

        case R.id.tixian:
            Intent tixianIntent = new Intent(ZhanghuYuerActivity.this, TixianActivity.class);
            // Sent as a double extra, so the receiving screen must read it back as a double.
            tixianIntent.putExtra("money", money);
            startActivity(tixianIntent);
            break;
        }
    }

    /**
     * Receives the balance request's reply or its failure; msg.obj holds the JSON text.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {

            case HttpUtil.failed_code:
                sweetAlertDialog.dismiss();
                Toast.makeText(ZhanghuYuerActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
                        .show();
                break;
            case HttpUtil.getAccountBalance_code:
                sweetAlertDialog.dismiss();
                String response = (String)msg.obj;
                try
                {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("resultstutas"))
                    {
                        JSONObject json = result.getJSONObject("result");
                        jine.setText("￥" + json.getString("balance"));
                        // An empty balance is skipped because Double.valueOf would throw
                        // NumberFormatException, which the JSONException catch does not handle.
                        // In that case money keeps its previous value.
                        if ((json.getString("balance") != null) && !json.getString("balance").equals(""))
                        {
                            money = Double.valueOf(json.getString("balance"));
                        }
                    }
                    else
                    {
                        // A false result shows the server's own message rather than a generic
                        // error.
                        Toast.makeText(ZhanghuYuerActivity.this, result.getString("resultmessage"), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    };

    @Override
    protected void onStart()
    {
        // 获取账户余额
        sweetAlertDialog.show();
        // Reads the current user's id, so a logged-in user is a precondition for this screen.
        HttpUtil.getInstance().getAccountBalance(PeixianApp.getCurrentUser().getId(), 5, 0, handler);
        super.onStart();
    }

}
