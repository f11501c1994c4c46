/*
 * Finds the title bar views by id in the activity's current view tree, so it must be built after
 * setContentView. The views are looked up once and kept in fields for the setters.
 */
package com.weltemex.peixian.classify.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;

/**
 * 标题栏: the title bar that the activity's layout includes (R.layout.include). The left button
 * closes the activity, the title shows the screen's name, and the right button stays hidden
 * until showRightNavBtn; its click is set by the activity itself.
 */
public class NavBar {
	private LinearLayout leftimage;
	private TextView title;
	private ImageView rightimage;

	public NavBar(final Activity activity) {
		// If the activity's layout lacks these ids the lookups return null, and the listener setup
		// below throws a NullPointerException.
		leftimage = (LinearLayout) activity.findViewById(R.id.leftimage);
		title = (TextView) activity.findViewById(R.id.title);
		rightimage = (ImageView) activity.findViewById(R.id.rightimage);
		leftimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	/**
	 * 隐藏返回按钮
	 */
	public void hideLrftNavBtn() {
		// GONE also takes away the button's space in the layout, unlike INVISIBLE.
		leftimage.setVisibility(View.GONE);
	}

	/**
	 * 显示右侧按钮
	 */
	public void showRightNavBtn() {
		rightimage.setVisibility(View.VISIBLE);
	}
}
