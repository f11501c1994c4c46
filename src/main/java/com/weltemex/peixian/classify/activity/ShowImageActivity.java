/*
 * Shows three images bundled with the app in a swipeable banner with dot indicators. onCreate
 * fills the Banner list and then calls pageImage, which hands the list to the ConvenientBanner
 * together with a holder factory. Each holder reports taps back to this activity, whose
 * onItemClick does nothing.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.Banner;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.convenientbanner.CBViewHolderCreator;
import com.weltemex.peixian.classify.view.convenientbanner.ConvenientBanner;
import com.weltemex.peixian.classify.view.convenientbanner.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播
 * 
 */
public class ShowImageActivity extends Activity implements NetworkImageHolderView.onItemClickListener {
	NavBar navBar;
	private ConvenientBanner convenientbanner;
	private List<Banner> banners = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showimage);
		convenientbanner = (ConvenientBanner) findViewById(R.id.convenientbanner);
		// 设置小圆点的样式
		convenientbanner.setPageIndicator(new int[] {
				R.drawable.ic_page_indicator, R.drawable.message });
		convenientbanner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer); // 横向移动效果
		Banner b = new Banner();
		b.setImgUrl("drawable://2130837589");
		banners.add(b);
		Banner b2 = new Banner();
		b2.setImgUrl("drawable://2130837590");
		banners.add(b2);
		Banner b3 = new Banner();
		b3.setImgUrl("drawable://2130837591");
		banners.add(b3);
		// Must run after the three banners are added, because the list is handed to setPages at
		// this point.
		pageImage();
	}

	private void pageImage() {
		// The creator builds one holder per page and registers this activity as each holder's tap
		// listener.
		convenientbanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				NetworkImageHolderView view = new NetworkImageHolderView();
				view.setListener(ShowImageActivity.this);
				return view;
			}
		}, banners);
	}

	/**
	 * Page taps are received here but trigger nothing.
	 */
	@Override
	public void onItemClick(Banner banner) {

	}

}
