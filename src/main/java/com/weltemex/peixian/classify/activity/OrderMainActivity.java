/*
 * Hosts five order-list fragments in a ViewPager under a row of five text tabs, each with an
 * underline image. Tapping a tab or swiping changes the page, and the page listener then colors
 * the tab that matches it. The Intent extra "intent" can choose the first page to show. inites
 * must build the fragment list and find the views before inval creates the adapter that reads
 * them.
 */
package com.weltemex.peixian.classify.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.fragment.Order1Activity;
import com.weltemex.peixian.classify.fragment.Order2Activity;
import com.weltemex.peixian.classify.fragment.Order3Activity;
import com.weltemex.peixian.classify.fragment.Order4Activity;
import com.weltemex.peixian.classify.fragment.Order5Activity;
import com.weltemex.peixian.classify.view.NavBar;

import java.util.ArrayList;
import java.util.List;

/**订单管理
 *
 */
public class OrderMainActivity extends FragmentActivity implements View.OnClickListener{
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * The order of adds fixes each page index: 0 all_form, 1 unpayment, 2 paymentsend, 3
	 * daishouhuo, 4 pingjia. onCreate, onClick and onPageSelected all rely on this mapping.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	Order1Activity order1;
	Order2Activity order2;
	Order3Activity order3;
	Order4Activity order4;
	Order5Activity order5;
	private TextView unpayment,paymentsend,all_form,daishouhuo,pingjia;
	private ImageView image1,image2,image3,image4,image5;
	private NavBar navbar;
	String values;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		values = getIntent().getStringExtra("intent");
		// inites must run first, because inval reads mFragments and the tab views.
		inites();
		inval();	
		// "daifu", "daifa", "daishou" and "tui" map to pages 1 to 4, and any other non-empty value
		// maps to page 0. A null or empty value skips selection, so the pager stays on its first
		// page.
		if(values!=null&&!values.equals("")){
			if(values.equals("daifu")){
				mViewPager.setCurrentItem(1, true);
			}else if(values.equals("daifa")){
				mViewPager.setCurrentItem(2, true);
			}else if(values.equals("daishou")){
				mViewPager.setCurrentItem(3, true);
			}else if(values.equals("tui")){
				mViewPager.setCurrentItem(4, true);
			}else{
				mViewPager.setCurrentItem(0, true);
			}
		}
	}
	private void inites(){
		navbar = new NavBar(this);
		navbar.setTitle("我的订单");
		mViewPager = (ViewPager) findViewById(R.id.vp);
		all_form = (TextView) findViewById(R.id.all_form);
		unpayment = (TextView) findViewById(R.id.unpayment);
		paymentsend = (TextView) findViewById(R.id.paymentsend);
		daishouhuo = (TextView) findViewById(R.id.daishouhuo);
		pingjia = (TextView) findViewById(R.id.pingjia);
		image1 = (ImageView) findViewById(R.id.image1);
		image2=(ImageView) findViewById(R.id.image2);
		image3=(ImageView) findViewById(R.id.image3);
		image4=(ImageView) findViewById(R.id.image4);
		image5=(ImageView) findViewById(R.id.image5);
		order1 = new Order1Activity();
		order2 = new Order2Activity();
		order3 = new Order3Activity();
		order4 = new Order4Activity();
		order5= new Order5Activity();
		
		mFragments.add(order1);
		mFragments.add(order2);
		mFragments.add(order3);
		mFragments.add(order4);
		mFragments.add(order5);

		
		all_form.setOnClickListener(this);
		unpayment.setOnClickListener(this);
		paymentsend.setOnClickListener(this);
		daishouhuo.setOnClickListener(this);
		pingjia.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Each tab sets the page with the index that matches its position in mFragments.
		switch(v.getId()){
		case R.id.unpayment:
			mViewPager.setCurrentItem(1, true);
			break;
		case R.id.paymentsend:
			mViewPager.setCurrentItem(2, true);
			break;
		case R.id.daishouhuo:
			mViewPager.setCurrentItem(3, true);
			break;
		case R.id.pingjia:
			mViewPager.setCurrentItem(4, true);
			break;
		case R.id.all_form:
			mViewPager.setCurrentItem(0, true);
			break;
		}
		
	}
	private void inval() {
		// The adapter hands out the five instances built in inites by position, so getItem(2)
		// returns order3.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}
	 
			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	 
			@Override
			public void onPageSelected(int position) {
				
				// All tabs are reset first and then only the selected one is colored. A position
				// outside 0 to 4 would leave every tab reset.
				resetTabBtn();
				switch (position) {
					case 0:
						all_form.setTextColor(Color.parseColor("#FF7E00"));
						image1.setImageResource(R.color.orangedark);
						break;
					case 1:
						unpayment.setTextColor(Color.parseColor("#FF7E00"));
						image2.setImageResource(R.color.orangedark);
						break;
					case 2:
						paymentsend.setTextColor(Color.parseColor("#FF7E00"));
						image3.setImageResource(R.color.orangedark);
						break;
					case 3:
						daishouhuo.setTextColor(Color.parseColor("#FF7E00"));
						image4.setImageResource(R.color.orangedark);
						break;
					case 4:
						pingjia.setTextColor(Color.parseColor("#FF7E00"));
						image5.setImageResource(R.color.orangedark);
						break;
				}
			}
	 
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
	 
			}
	 
			@Override
			public void onPageScrollStateChanged(int arg0) {
	 
			}
		});
	}
	/**
	 * Puts all five tabs back to black text and a white underline.
	 */
	private void resetTabBtn() {
		all_form.setTextColor(Color.parseColor("#000000"));
		unpayment.setTextColor(Color.parseColor("#000000"));
		paymentsend.setTextColor(Color.parseColor("#000000"));
		daishouhuo.setTextColor(Color.parseColor("#000000"));
		pingjia.setTextColor(Color.parseColor("#000000"));
		
		image1.setImageResource(R.color.white);
		image2.setImageResource(R.color.white);
		image3.setImageResource(R.color.white);
		image4.setImageResource(R.color.white);
		image5.setImageResource(R.color.white);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// The slide animation must come right after finish so that it replaces the default close
		// transition.
		this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		
	}
}
