/*
 * Each holder owns one ImageView. The adapter calls createView and then updateUI, and that order
 * is required, because updateUI uses the view that createView made.
 */
package com.weltemex.peixian.classify.view.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.model.Banner;

/**
 * One page of a ConvenientBanner: the banner's image, loaded by Universal Image Loader; a tap
 * hands the banner to the listener.
 */
public class NetworkImageHolderView {
	private ImageView imageView;
	/**
	 * Read at click time, so a listener set after the page was built still gets the taps.
	 */
	private onItemClickListener listener;

	public interface onItemClickListener {
		void onItemClick(Banner banner);
	}

	public void setListener(onItemClickListener listener) {
		this.listener = listener;
	}

	View createView(Context context) {
		imageView = new ImageView(context);
		// CENTER_CROP fills the page and cuts off the overflow while keeping the image's
		// proportions.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	void updateUI(final Banner data) {
		// ImageLoader must already be initialised; it loads the URL in the background and puts the
		// bitmap into this view.
		ImageLoader.getInstance().displayImage(data.getImgUrl(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(data);
				}
			}
		});
	}
}
