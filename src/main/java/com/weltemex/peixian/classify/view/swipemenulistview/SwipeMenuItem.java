package com.weltemex.peixian.classify.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its width in px, background and icon.
 */
public class SwipeMenuItem {
	private int width;
	private Drawable background;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	int getWidth() {
		return width;
	}

	Drawable getBackground() {
		return background;
	}

	int getIcon() {
		return icon;
	}
}
