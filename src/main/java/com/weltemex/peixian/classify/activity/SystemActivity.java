/*
 * Settings menu in which each of five rows opens another screen, all routed through a single
 * onClick switch on the view id. The exit row also clears the stored user before going to login.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.view.NavBar;

/**
 * 系统设置
 *
 */
public class SystemActivity extends Activity implements View.OnClickListener {
	NavBar navBar;
	// 收货地址
	private RelativeLayout shouhuodizhi;
	// 修改密码
	private RelativeLayout xiugaimima;
	// 账户余额
	private RelativeLayout zhanghuyue;
	// 退出按钮
	private RelativeLayout exit;
	//个人资料
	private RelativeLayout gerenziliao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);
		initview();
	}

	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("设置");
		gerenziliao = (RelativeLayout) this.findViewById(R.id.gerenziliao);
		shouhuodizhi = (RelativeLayout) this.findViewById(R.id.shouhuodizhi);
		xiugaimima = (RelativeLayout) this.findViewById(R.id.xiugaimima);
		zhanghuyue = (RelativeLayout) this.findViewById(R.id.zhanghuyue);
		exit = (RelativeLayout) this.findViewById(R.id.exit);
		shouhuodizhi.setOnClickListener(this);
		xiugaimima.setOnClickListener(this);
		zhanghuyue.setOnClickListener(this);
		gerenziliao.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouhuodizhi:
			// 收货地址
			Intent shouhuoaddress=new Intent(this, ReceiveAddressActivity.class);
			// This is the only row that passes an extra: key "intent" with value "2".
			shouhuoaddress.putExtra("intent", "2");
			startActivity(shouhuoaddress);
			
			break;
		case R.id.gerenziliao:
			//个人资料
			Intent gerentziliao=new Intent(this,PersonInfolActivity.class);
			startActivity(gerentziliao);
			break;
		case R.id.xiugaimima:
			// 修改密码
			Intent changepassword = new Intent(this,
					ChangePasswordActivity.class);
			startActivity(changepassword);
			break;
		case R.id.zhanghuyue:
			// 账户余额
			Intent yue = new Intent(this, ShowImageActivity.class);
			startActivity(yue);
			break;

		case R.id.exit:
			// 退出
			// 然后跳转到登录界面
			PeixianApp.setUser(null);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * Adds nothing beyond the default onStart.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
}
