/*
 * Shows the review status screen with the text passed in the yuanyin extra.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.view.NavBar;

public class ShenhestatusActivity extends Activity {

	NavBar navBar;
	private TextView yuanyin;
	private String txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shenhe);
		navBar = new NavBar(this);
		navBar.setTitle("审核状态");
		// If the extra is missing this is null, and setText then leaves the view blank.
		txt = getIntent().getStringExtra("yuanyin");
		yuanyin = (TextView) findViewById(R.id.yuanyin);
		yuanyin.setText(txt);
	}

}
