/*
 * Captures a shop's position. The Baidu location client reports to MyLocationListenner, which sets
 * located, latitude and longitude and shows them. Saving needs both a fix and a non-empty address,
 * and then returns the coordinates and the trimmed address with RESULT_OK. Relocating clears
 * located and starts the client again, so saving stays blocked until a new fix arrives.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;

/**
 * 选择店铺位置：定位得到经纬度，地址由用户填写。SettingShopActivity 和 ChangeShopActivity 以
 * startActivityForResult 打开，返回 RESULT_OK 和 "latitude"、"longitude"(double)、"address"
 */
public class LocationFilter extends Activity implements View.OnClickListener {
	private TextView text;// 当前坐标
	private EditText et_destination;// 详细地址
	private Button btn_navi;// 重新定位
	private Button baocun;// 保存
	private NavBar navBar;

	private LocationClient mLocClient;
	/**
	 * Gates saving, so the 0.0 starting coordinates are never returned before a fix.
	 */
	private boolean located = false;
	private double latitude = 0.0;
	private double longitude = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_location);
		navBar = new NavBar(this);
		navBar.setTitle("店铺位置");

		text = (TextView) findViewById(R.id.text);
		et_destination = (EditText) findViewById(R.id.et_destination);
		btn_navi = (Button) findViewById(R.id.btn_navi);
		baocun = (Button) findViewById(R.id.baocun);
		btn_navi.setOnClickListener(this);
		baocun.setOnClickListener(this);

		// 定位初始化，与商家列表相同的坐标系；只定位一次（间隔小于1000ms）
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navi:// 重新定位
			// Clearing the flag first blocks saving an earlier fix until the new one arrives.
			located = false;
			text.setText("正在定位...");
			mLocClient.start();
			break;
		case R.id.baocun:// 保存
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(baocun.getWindowToken(), 0);
			if (!located) {
				ToastUtil.show(this, "正在定位，请稍后");
			} else if (et_destination.getText().toString().trim().equals("")) {
				ToastUtil.show(this, "请填写详细地址");
			} else {
				Intent intent = new Intent();
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("address", et_destination.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored and located keeps its value, so after a relocate saving
			// stays blocked.
			if (location == null)
				return;
			located = true;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			text.setText("当前位置：" + latitude + "，" + longitude);
		}
	}
}
