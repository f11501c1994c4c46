package com.weltemex.peixian.classify.view.sweetalert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * Colours the spinning bar of a SweetAlertDialog; the colour set before the dialog is first
 * shown is applied when its ProgressBar is made.
 */
public class ProgressHelper {
	private int barColor;
	private boolean hasColor;
	private ProgressBar progressBar;

	void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		apply();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		hasColor = true;
		apply();
	}

	private void apply() {
		if (progressBar != null && hasColor) {
			progressBar.setIndeterminateTintList(ColorStateList.valueOf(barColor));
		}
	}
}
