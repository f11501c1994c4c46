/*
 * Shows a web page inside the app. onCreate sets the NavBar title from the "title" extra, turns on
 * JavaScript and loads the "url" extra. A WebViewClient keeps every followed link in the same
 * WebView. The back key walks back through that WebView's history first, and leaves the screen
 * only when there is no earlier page.
 */
package com.weltemex.peixian.classify.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.view.NavBar;

/**
 * 网页显示：消息详细、活动、关于我们等，由 "url" 和 "title" 两个 extra 指定
 */
public class WebViewActivity extends Activity {
	private WebView myweb;
	private NavBar navBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		navBar = new NavBar(this);
		navBar.setTitle(getIntent().getStringExtra("title"));

		myweb = (WebView) findViewById(R.id.myweb);
		myweb.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开，不跳到浏览器
		myweb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the link was handled here, so the loadUrl above
				// is the only navigation and no outside app is asked to open it.
				return true;
			}
		});
		myweb.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && myweb.canGoBack()) {
			myweb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
