/*
 * Hosts four bottom tabs, showing one fragment per tab inside the id_content container, and adds a
 * press-twice Back exit and a one-time update check. Each tab click goes through onClick to
 * setTabSelection. That method resets every tab label and icon, hides every fragment created so
 * far, then adds or shows the chosen one in a single transaction. Fragments are built only when
 * first needed and are added under fixed tags, which onCreate looks up first so that fragments
 * restored by the manager are reused. The exit state lives in a static flag that a timer clears.
 */
package com.weltemex.peixian.classify.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.fragment.MyFragment;
import com.weltemex.peixian.classify.fragment.ShangjiaFragment;
import com.weltemex.peixian.classify.fragment.ShouyeFragment;
import com.weltemex.peixian.classify.fragment.ZhoubianFragment;
import com.weltemex.peixian.classify.utils.CheckVerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MainPageActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout ll_shangjia;
	private LinearLayout ll_shouye;
	private LinearLayout ll_zhoubian;
	private LinearLayout ll_my;
	private TextView tv_zhoubian;
	private TextView tv_shangjia;
	private TextView tv_shouye;
	private TextView tv_my;
	private ImageView btn_tab_shouye;
	private ImageView btn_tab_zhoubian;
	private ImageView btn_tab_shangjia;
	private ImageView btn_tab_my;
	private ImageView xuanze;
	public static ImageView  imageright;
	public static TextView  xiaoxiweidu;
	private FragmentManager fragmentManager;
	/**
	 * Each tab fragment stays null until its tab is first chosen or it is found by tag after
	 * recreation; hideFragments and setTabSelection treat null as not yet added.
	 */
	private ShouyeFragment shouyeFragment;
	private ShangjiaFragment shangjiaFragment;
	private ZhoubianFragment zhoubianFragment;
	private MyFragment myFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainpage);
		initview();
		// Must be assigned before the first setTabSelection call, which builds its transaction
		// from it.
		fragmentManager = getSupportFragmentManager();
		// After a recreation the manager has put back the tabs it had; they are reused, not added again.
		shouyeFragment = (ShouyeFragment) fragmentManager.findFragmentByTag("shouye");
		zhoubianFragment = (ZhoubianFragment) fragmentManager.findFragmentByTag("zhoubian");
		shangjiaFragment = (ShangjiaFragment) fragmentManager.findFragmentByTag("shangjia");
		myFragment = (MyFragment) fragmentManager.findFragmentByTag("my");
		// Opens on tab 0. After a recreation this also hides any restored fragment and shows the
		// first tab again, whichever tab was showing before.
		setTabSelection(0);
		
		// The shared gengxin value gates the update check: the check runs while the value is 0 and
		// the value is set to 1 right after, so later onCreate calls that read 1 skip it. The
		// reply arrives in MyCPCheckUpdateCallback.
		if (PeixianApp.getGengxin()==0) {
			BDAutoUpdateSDK.cpUpdateCheck(this,
					new MyCPCheckUpdateCallback());
			PeixianApp.setGengxin(1);
		}
		
	
	}

	private void initview() {

		ll_shouye = (LinearLayout) findViewById(R.id.ll_shouye);
		ll_zhoubian = (LinearLayout) findViewById(R.id.ll_zhoubian);
		ll_shangjia = (LinearLayout) findViewById(R.id.ll_shangjia);
		ll_my = (LinearLayout) findViewById(R.id.ll_my);
		tv_shouye = (TextView) findViewById(R.id.tv_shouye);
		tv_zhoubian = (TextView) findViewById(R.id.tv_zhoubian);
		tv_shangjia = (TextView) findViewById(R.id.tv_shangjia);
		tv_my = (TextView) findViewById(R.id.tv_my);

		btn_tab_shouye = (ImageView) findViewById(R.id.btn_tab_shouye);
		btn_tab_zhoubian = (ImageView) findViewById(R.id.btn_tab_zhoubian);
		btn_tab_shangjia = (ImageView) findViewById(R.id.btn_tab_shangjia);
		btn_tab_my = (ImageView) findViewById(R.id.btn_tab_my);
		
		xuanze = (ImageView) findViewById(R.id.xuanze);
		xuanze.setOnClickListener(this);
		
		 // All four tab bars and the xuanze image share this activity's onClick, which switches on
		 // the view id.
		 ll_shouye.setOnClickListener(this);
		ll_zhoubian.setOnClickListener(this);
		ll_shangjia.setOnClickListener(this);
		ll_my.setOnClickListener(this);

	}

	/**
	 * Puts every tab back to its unselected color and icon, so setTabSelection only has to
	 * highlight the chosen one.
	 */
	private void resetBtn() {
		tv_shouye.setTextColor(getResources().getColor(
				R.color.homebotton));
		btn_tab_shouye.setBackgroundResource(R.drawable.shouye);
		tv_zhoubian.setTextColor(getResources().getColor(
				R.color.homebotton));
		btn_tab_zhoubian
				.setBackgroundResource(R.drawable.zhoubianfuwu);
		tv_shangjia.setTextColor(getResources().getColor(
				R.color.homebotton));
		btn_tab_shangjia.setBackgroundResource(R.drawable.shangjia);
		tv_my.setTextColor(getResources().getColor(R.color.homebotton));
		btn_tab_my.setBackgroundResource(R.drawable.wode);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.xuanze:
			// Opens SelectPicPopupWindow as a separate activity and leaves the current tab
			// unchanged.
			startActivity(new Intent(this, SelectPicPopupWindow.class));
			break;
		case R.id.ll_shouye:
			setTabSelection(0);
			break;
		case R.id.ll_zhoubian:
			setTabSelection(1);
			break;
		case R.id.ll_shangjia:

			setTabSelection(2);

			break;
		case R.id.ll_my:
			setTabSelection(3);
			break;
		default:
			break;

		}
	}

	/**
	 * 切换底部标签页
	 */

	public void setTabSelection(int index) {
		// Order matters: resetting all tabs and hiding all fragments first leaves only the chosen
		// tab highlighted and visible. Example: from tab 0, selecting 2 hides shouyeFragment, then
		// adds shangjiaFragment under tag shangjia on first use, or shows it on later visits. An
		// index outside 0..3 leaves every tab unselected and every fragment hidden.
		resetBtn();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {

		case 0:

			tv_shouye.setTextColor(getResources().getColor(
					R.color.theme_color));
			btn_tab_shouye.setBackgroundResource(R.drawable.shouyedown);
			// The first selection creates the fragment and adds it with the tag that onCreate
			// looks up; later selections only show the instance already in the manager.
			if (shouyeFragment == null) {
				shouyeFragment = new ShouyeFragment();
				transaction.add(R.id.id_content, shouyeFragment, "shouye");
			} else {
				transaction.show(shouyeFragment);
			}

			break;
		case 1:

			tv_zhoubian.setTextColor(getResources().getColor(
					R.color.theme_color));
			btn_tab_zhoubian
					.setBackgroundResource(R.drawable.zhoubianfuwudown);
			if (zhoubianFragment == null) {
				zhoubianFragment = new ZhoubianFragment();
				transaction.add(R.id.id_content, zhoubianFragment, "zhoubian");
			} else {
				transaction.show(zhoubianFragment);
			}

			break;
		case 2:

			tv_shangjia.setTextColor(getResources().getColor(
					R.color.theme_color));
			btn_tab_shangjia.setBackgroundResource(R.drawable.shangjiadown);
			if (shangjiaFragment == null) {
				shangjiaFragment = new ShangjiaFragment();
				transaction.add(R.id.id_content, shangjiaFragment, "shangjia");
			} else {
				transaction.show(shangjiaFragment);
			}

			break;
		case 3:

			tv_my.setTextColor(getResources().getColor(R.color.theme_color));
			btn_tab_my.setBackgroundResource(R.drawable.wodedown);
			if (myFragment == null) {
				myFragment = new MyFragment();
				transaction.add(R.id.id_content, myFragment, "my");
			} else {
				transaction.show(myFragment);
			}
			break;
		}
		// Lets the switch go through even after the activity's state has been saved, at the cost
		// that such a change may be missing when that state is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Adds a hide for each fragment created so far to the caller's transaction; nothing takes
	 * effect until that transaction is committed.
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {

		if (shouyeFragment != null) {
			transaction.hide(shouyeFragment);
		}
		if (shangjiaFragment != null) {
			transaction.hide(shangjiaFragment);
		}
		if (zhoubianFragment != null) {
			transaction.hide(zhoubianFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
	}

	/**
	 * Static, so the armed state is shared by every instance of this activity and outlives any
	 * single one; the timer below resets it.
	 */
	private static Boolean isExit = false;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of Back is taken here. Returning true keeps it from the default
		// handling, so Back never closes this screen the usual way. Other keys and events go to
		// super.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return exitBy2Click(); // 调用双击退出函数
		}
		return super.dispatchKeyEvent(event);
	}

	// 双击退出函数
	private boolean exitBy2Click() {
		// The first press arms the flag and starts a 2000 ms timer that disarms it. A second press
		// while armed, for example 1.5 s later, sends the user to the home screen and ends the
		// process. A press after 2 s starts the cycle again.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			// The task runs on the Timer's own thread, not the main thread, and only writes the
			// flag.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有再次按下返回键，则取消退出
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Ending the process closes every activity in it, not just this screen.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return true;
	}

	/**
	 * Receives the result of the update check started in onCreate. When info is null nothing is
	 * shown. Otherwise the download URL, name and size go to CheckVerUtil, and the version and
	 * change log go to its dialog.
	 */
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(AppUpdateInfo info,
				AppUpdateInfoForInstall infoForInstall) {
			if (info != null) {
				long newFileSize = info.getAppSize();// APK文件大小
				String newFeature = info.getAppSname();
				String newVersion = info.getAppVersionName();// 版本号
				String ApkUrl = info.getAppUrl();// apkurl

				String log = info.getAppChangeLog();// 更新日志

				CheckVerUtil mUpdateManager = new CheckVerUtil(
						MainPageActivity.this, ApkUrl, newFeature, newFileSize);
				mUpdateManager.showVersionDlg(MainPageActivity.this,
						newVersion, log);

			}
		}
	}
}
