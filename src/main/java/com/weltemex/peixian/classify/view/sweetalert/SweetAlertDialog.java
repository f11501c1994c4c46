package com.weltemex.peixian.classify.view.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;

/**
 * 等待框: a small dialog with a spinning bar and a title (R.layout.alert_dialog), shown while a
 * request is on its way. PROGRESS_TYPE is the only kind the app asks for, so every alertType
 * gets this look.
 */
public class SweetAlertDialog extends Dialog {
	public static final int PROGRESS_TYPE = 5;

	private String titleText;
	private TextView titleTextView;
	private ProgressHelper progressHelper = new ProgressHelper();

	public SweetAlertDialog(Context context, int alertType) {
		super(context, R.style.alert_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		titleTextView = (TextView) findViewById(R.id.title_text);
		progressHelper.setProgressBar((ProgressBar) findViewById(R.id.progressWheel));
		setTitleText(titleText);
	}

	public ProgressHelper getProgressHelper() {
		return progressHelper;
	}

	public void setTitleText(String text) {
		titleText = text;
		if (titleTextView != null) {
			titleTextView.setText(text);
		}
	}
}
