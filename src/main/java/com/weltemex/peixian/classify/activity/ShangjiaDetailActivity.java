/*
 * Shows one shop: a header with its name and avatar, a call button, and a pager with three
 * fragment pages. onCreate takes shopid and userid from the intent and wipes the other static
 * fields. It then builds the pager and, with the progress dialog up, asks HttpUtil for the shop's
 * introduction. The handler's reply fills the static contact fields and the header, and the call
 * button reads tel from there. Header taps and swipes both move the pager, and onPageSelected
 * repaints the tab bar.
 */
package com.weltemex.peixian.classify.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.fragment.DianpujieshaoFragment;
import com.weltemex.peixian.classify.fragment.FabuFragment;
import com.weltemex.peixian.classify.fragment.ProductFragment;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangjiaDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	private RelativeLayout back, productall, fabuall, dianouall;
	private TextView name;
	private CircularImage headimage;
	private ImageView imagelianxi;
	/**
	 * These are static, so every instance shares them. Each launch overwrites shopid and userid
	 * and empties the rest, which only a successful response fills.
	 */
	public static String tel, lianxiren, dizhi, jianjie, avatarpath, shopid,
			userid, shopname;
	private RelativeLayout productrela, faburela, relaall;
	private TextView producttxt, fabutxt, dianputxt;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	ProductFragment fragment1;
	FabuFragment fragment2;
	DianpujieshaoFragment fragment3;
	private SweetAlertDialog sweetAlertDialog;
	/**
	 * The reply to getShopIntroduction carries its JSON. A failure only closes the dialog and shows
	 * nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getMyshopdetail_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				JSONObject result;
				try {
					result = new JSONObject(response);
					if (result.getBoolean("resultstutas")) {
						// Fields are assigned one after another, so a missing key throws part way
						// through. If Introduction is absent, for example, avatar, tel, contact
						// and address are already kept, but shopname stays null and the header
						// name is not set.
						JSONObject json=result.getJSONObject("result");
						ImageLoader.getInstance().displayImage(json.getString("avatar"), headimage);
						avatarpath=json.getString("avatar");
						tel=json.getString("tel");
						lianxiren=json.getString("contact");
						dizhi=json.getString("address");
						jianjie=json.getString("Introduction");
						shopname=json.getString("name");
						name.setText(shopname);
					} else {
						Toast.makeText(ShangjiaDetailActivity.this,
								result.getString("resultmessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Any JSON error, from a non-JSON reply to a missing key, shows the data error
					// toast after the dialog has closed.
					Toast.makeText(ShangjiaDetailActivity.this,
							getString(R.string.data_exception),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjiadetail);
		shopid = getIntent().getStringExtra("shopid");
		userid = getIntent().getStringExtra("userid");
		// Cleared before the request so that values from a shop opened earlier don't appear here.
		// Until the reply arrives tel is null, and the call button only shows a toast.
		tel = lianxiren = dizhi = jianjie = avatarpath = shopname = null;
		initview();
		inval();
		onclick();
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);

		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中，请稍后...");
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.show();
		
		HttpUtil.getInstance().getShopIntroduction(shopid, handler);
	}

	private void initview() {
		back = (RelativeLayout) findViewById(R.id.back);
		name = (TextView) findViewById(R.id.name);
		imagelianxi = (ImageView) findViewById(R.id.imagelianxi);
		headimage = (CircularImage) findViewById(R.id.headimage);
		productall = (RelativeLayout) findViewById(R.id.productall);
		productrela = (RelativeLayout) findViewById(R.id.productrela);
		fabuall = (RelativeLayout) findViewById(R.id.fabuall);
		faburela = (RelativeLayout) findViewById(R.id.faburela);
		dianouall = (RelativeLayout) findViewById(R.id.dianouall);
		relaall = (RelativeLayout) findViewById(R.id.relaall);
		producttxt = (TextView) findViewById(R.id.producttxt);
		fabutxt = (TextView) findViewById(R.id.fabutxt);
		dianputxt = (TextView) findViewById(R.id.dianputxt);

		mViewPager = (ViewPager) findViewById(R.id.vp);

		fragment1 = new ProductFragment();
		fragment2 = new FabuFragment();
		fragment3 = new DianpujieshaoFragment();
		// The list order sets the page indices: 0 is ProductFragment, 1 is FabuFragment and 2 is
		// DianpujieshaoFragment. These match the tab clicks and the onPageSelected cases.
		mFragments.add(fragment1);
		mFragments.add(fragment2);
		mFragments.add(fragment3);
		// 注意此处：预加载页面为1，
		mViewPager.setOffscreenPageLimit(1);
	}

	private void onclick() {
		back.setOnClickListener(this);
		productall.setOnClickListener(this);
		fabuall.setOnClickListener(this);
		dianouall.setOnClickListener(this);
		imagelianxi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.productall:
			mViewPager.setCurrentItem(0, true);
			break;
		case R.id.fabuall:
			mViewPager.setCurrentItem(1, true);
			break;
		case R.id.dianouall:
			mViewPager.setCurrentItem(2, true);
			break;
		case R.id.imagelianxi:
			// tel is set only by a successful reply. Before that, or after a failure, the user
			// gets a toast instead of the dialog.
			if (tel == null) {
				Toast.makeText(this, "暂无联系电话", Toast.LENGTH_SHORT).show();
				break;
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("确定拨打电话？tel:" + tel);
			builder.setTitle("提示");

			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// and it needs the CALL_PHONE permission. tel is read when the button
							// is pressed.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + tel));
							startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			
			break;
		}
	}

	private void inval() {
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				// Pages come from mFragments by index, so there are three pages, built once in
				// initview.
				return mFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Every tab is first reset to dark text and a white bar, then only the selected
				// tab turns red. This leaves exactly one tab highlighted after any page change.
				resetTabBtn();
				switch (arg0) {
				case 0:
					producttxt.setTextColor(Color.parseColor("#E54142"));
					productrela.setBackgroundColor(Color.parseColor("#E54142"));
					break;
				case 1:
					fabutxt.setTextColor(Color.parseColor("#E54142"));
					faburela.setBackgroundColor(Color.parseColor("#E54142"));
					break;
				case 2:
					dianputxt.setTextColor(Color.parseColor("#E54142"));
					relaall.setBackgroundColor(Color.parseColor("#E54142"));
					break;
				}
			}
		});
	}

	/**
	 * These colours are the unselected state that onPageSelected starts from.
	 */
	private void resetTabBtn() {
		producttxt.setTextColor(Color.parseColor("#343434"));
		fabutxt.setTextColor(Color.parseColor("#343434"));
		dianputxt.setTextColor(Color.parseColor("#343434"));
		productrela.setBackgroundColor(Color.parseColor("#FFFFFF"));
		faburela.setBackgroundColor(Color.parseColor("#FFFFFF"));
		relaall.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
}
