/*
 * Lets the user fill in a receiver name, address and phone number, then submits them through
 * HttpUtil to add a new delivery address or update an existing one. onCreate reads the "addressid"
 * extra and initview picks the mode from it. In edit mode the fields are filled from the
 * AddressModel in the "list" extra. In add mode the id is set to the empty string. onClick
 * validates the three fields, shows a non-cancelable progress dialog and sends the request with
 * the handler as callback. The handler always dismisses the dialog and closes the screen only when
 * the reply's "resultstutas" is true.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.AddressModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：   修改收货地址 新增收货地址
 */
public class AddAddressActivity extends Activity implements View.OnClickListener {
    /*收货人姓名*/
    private EditText shname;
    /*收货地址*/
    private EditText shaddress;
    /*联系电话*/
    private EditText shtel;
    /*提交按钮*/
    private Button submit_btn;
    /*是修改还是新增的地址 新增地址为空字符串*/
    private String addressid = "";
    /* 公用的标题栏 */
    NavBar navBar;

    /*修改的地址*/
    AddressModel model;
    /**
     * Built in onCreate and dismissed only by the handler, so each request must get a failure or
     * result message for the dialog to close.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Created during construction on the main thread, so its no-argument constructor binds it to
     * the main looper and handleMessage can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failed request only closes the dialog, leaving the typed values in place so
                // the user can submit again.
                case HttpUtil.failed_code:
                    sweetAlertDialog.dismiss();
                    break;
                /*收货地址修改或新增*/
                case HttpUtil.getAddnewaddress_code:
                    sweetAlertDialog.dismiss();
                    String response = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(response);

                        // getBoolean throws JSONException when the key is missing or not a
                        // boolean. It is caught below, so the activity simply stays open.
                        Boolean resultstutas = result.getBoolean("resultstutas");
                        // A false result closes the dialog but shows no message and keeps the form
                        // open.
                        if (resultstutas) {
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
        setContentView(R.layout.activity_addaddress);
        //获取传过来的地址id  不为空说明是修改地址，为空说明是新增地址
        addressid = getIntent().getStringExtra("addressid");
        initview();
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("加载中,请稍后...");
        // Not cancelable, so the back key cannot hide the dialog while a request is pending.
        sweetAlertDialog.setCancelable(false);
    }

    private void initview() {
        navBar = new NavBar(this);
        shname = (EditText) findViewById(R.id.shname);
        shaddress = (EditText) findViewById(R.id.shaddress);
        shtel = (EditText) findViewById(R.id.shtel);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        //如果是修改地址
        if (addressid != null && !addressid.equals("")) {
            navBar.setTitle("修改收货地址");
            //拿过来的修改地址
            model = (AddressModel) getIntent().getSerializableExtra("list");
            //为界面赋值
            shname.setText(model.getReceiver());
            shaddress.setText(model.getAddress());
            shtel.setText(model.getTel());
        }
        //新增地址
        else {
            navBar.setTitle("新增收货地址");
            // Turns a null id into "" so the add request always sends an empty id rather than
            // null.
            addressid = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                //将键盘隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(submit_btn.getWindowToken(), 0);
                // Fields are checked in the order name, address, phone, and only the first empty
                // one is reported. Whitespace passes, because only equality with "" is tested, so
                // a name of " " is accepted.
                if(shname.getText().toString()==null ||shname.getText().toString().equals("")){
                    ToastUtil.show(this,"请填写收货人姓名");
                }else if(shaddress.getText().toString()==null ||shaddress.getText().toString().equals("")){
                    ToastUtil.show(this,"请填写收货地址");
                }else if(shtel.getText().toString()==null ||shtel.getText().toString().equals("")){
                    ToastUtil.show(this,"请填写手机号码");
                }
                else{
                    //修改或新增地址
                    sweetAlertDialog.show();
                    // Argument order is user id, name, phone, address, id, so phone comes before
                    // address even though the form lists address first.
                    HttpUtil.getInstance().getAddnewaddress(PeixianApp.getCurrentUser().getId(), shname.getText().toString(),
                            shtel.getText().toString(), shaddress.getText().toString(), addressid, handler);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
