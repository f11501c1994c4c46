/*
 * Shows a transaction-record screen with four tabs, each backed by a fragment in a ViewPager.
 * onCreate first builds the views and fills the fragment list in inites, then attaches the adapter
 * and page listener in inval, then selects page 0. The adapter reads mFragments, so the list must
 * be filled before inval runs. Tapping a tab label only moves the pager. The page listener then
 * resets every tab to its idle look and highlights the one for the new page, so labels and pager
 * stay in step whether the user taps or swipes.
 */
package com.weltemex.peixian.classify.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.fragment.Jiaoyi2Activity;
import com.weltemex.peixian.classify.fragment.Jiaoyi3Activity;
import com.weltemex.peixian.classify.fragment.Jiaoyi4Activity;
import com.weltemex.peixian.classify.fragment.Jiaoyi5Activity;
import com.weltemex.peixian.classify.view.NavBar;

import java.util.ArrayList;
import java.util.List;

public class JiaoyiMainActivity extends FragmentActivity implements
		OnClickListener {
	private TextView unpayment, paymentsend, daishouhuo, pingjia;
	private ImageView image2, image3, image4, image5;
	private ViewPager mViewPager;
	/**
	 * Holds the four pages in tab order; indices 0 to 3 here must match the indices used in
	 * onClick and onPageSelected, or a label would open the wrong page.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private NavBar navbar;
	Jiaoyi2Activity order2;
	Jiaoyi3Activity order3;
	Jiaoyi4Activity order4;
	Jiaoyi5Activity order5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myjiaoyi);
		inites();
		inval();
		mViewPager.setCurrentItem(0, true);
	}

	private void inites() {
		navbar = new NavBar(this);
		navbar.setTitle("交易记录");
		mViewPager = (ViewPager) findViewById(R.id.vp);
		unpayment = (TextView) findViewById(R.id.unpayment);
		paymentsend = (TextView) findViewById(R.id.paymentsend);
		daishouhuo = (TextView) findViewById(R.id.daishouhuo);
		pingjia = (TextView) findViewById(R.id.pingjia);

		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);

		order2 = new Jiaoyi2Activity();
		order3 = new Jiaoyi3Activity();
		order4 = new Jiaoyi4Activity();
		order5 = new Jiaoyi5Activity();

		mFragments.add(order2);
		mFragments.add(order3);
		mFragments.add(order4);
		mFragments.add(order5);
		// Keeps one page on each side of the current one alive; with four pages, the pages further
		// away may have their views torn down and rebuilt when revisited.
		mViewPager.setOffscreenPageLimit(1);
		unpayment.setOnClickListener(this);
		paymentsend.setOnClickListener(this);
		daishouhuo.setOnClickListener(this);
		pingjia.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Maps each label to its page index and changes no colors itself; the highlight is applied
		// by onPageSelected once the pager moves.
		switch (v.getId()) {
		case R.id.unpayment:
			mViewPager.setCurrentItem(0, true);
			break;
		case R.id.paymentsend:
			mViewPager.setCurrentItem(1, true);
			break;
		case R.id.daishouhuo:
			mViewPager.setCurrentItem(2, true);
			break;
		case R.id.pingjia:
			mViewPager.setCurrentItem(3, true);
			break;
		}
	}

	private void inval() {
		// getItem hands back the prebuilt instances rather than creating new ones, so the
		// fragments shown are the same objects held in order2 to order5.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Clears every tab first so exactly one tab is highlighted after any change; for
				// example, moving from page 2 to page 0 turns daishouhuo black and image4 white
				// before unpayment and image2 get the highlight.
				resetTabBtn();

				switch (arg0) {
				case 0:
					unpayment.setTextColor(Color.parseColor("#FF7E00"));
					image2.setImageResource(R.color.orangedark);
					break;
				case 1:
					paymentsend.setTextColor(Color.parseColor("#FF7E00"));
					image3.setImageResource(R.color.orangedark);
					break;
				case 2:
					daishouhuo.setTextColor(Color.parseColor("#FF7E00"));
					image4.setImageResource(R.color.orangedark);
					break;
				case 3:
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

	private void resetTabBtn() {
		unpayment.setTextColor(Color.parseColor("#000000"));
		paymentsend.setTextColor(Color.parseColor("#000000"));
		daishouhuo.setTextColor(Color.parseColor("#000000"));
		pingjia.setTextColor(Color.parseColor("#000000"));
		image2.setImageResource(R.color.white);
		image3.setImageResource(R.color.white);
		image4.setImageResource(R.color.white);
		image5.setImageResource(R.color.white);
	}

	@Override
	public void onBackPressed() {
		// finish comes before overridePendingTransition so the slide animation replaces the
		// default exit animation for this closing screen.
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	};

}
