/*
 * Joins a ViewPager, a row of dots and a Runnable that posts itself again. setPages builds an
 * adapter over a copy of the banners and rebuilds the dots, and the pager's page listener moves
 * the highlighted dot. startTurning arms the Runnable that moves the pager on. Touch, attach and
 * detach cancel or re-post it, and the turning flag decides whether it comes back.
 * setPageIndicator and setPages can come in either order, because whichever runs last makes the
 * dots.
 */
package com.weltemex.peixian.classify.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a pager of banners (R.layout.include_viewpager) with a row of dots under it, one per
 * page, the current one drawn with the second indicator image. startTurning turns the pages by
 * itself, from the last back to the first; a finger on the banner holds it still.
 */
public class ConvenientBanner extends RelativeLayout {
	/** How the pages move: DefaultTransformer is the pager's own sideways slide. */
	public enum Transformer {
		DefaultTransformer
	}

	private ViewPager viewPager;
	private LinearLayout loPageTurningPoint;
	/**
	 * Two drawables: index 0 for the other pages and 1 for the current one; null until
	 * setPageIndicator.
	 */
	private int[] pageIndicatorId;
	private List<ImageView> dots = new ArrayList<ImageView>();
	/**
	 * A copy taken in setPages, so later changes to the caller's list do not reach the adapter.
	 */
	private List<Banner> datas = new ArrayList<Banner>();
	private long autoTurningTime;
	/**
	 * Set by startTurning and never cleared here; touch-up and attach read it to restart the
	 * timer.
	 */
	private boolean turning;

	private Runnable adSwitchTask = new Runnable() {
		@Override
		public void run() {
			int count = datas.size();
			// With one page or none nothing turns and the task does not post itself again, so
			// turning stays stopped until a touch-up or an attach re-posts it.
			if (turning && count > 1) {
				// The modulo wraps the last page round to the first; e.g. with 3 pages, page 2
				// becomes (2+1)%3 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
				// Each run schedules exactly one next run, which keeps a single chain going.
				postDelayed(adSwitchTask, autoTurningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated into this layout, so the pager and the dot row are children of the banner
		// itself.
		LayoutInflater.from(context).inflate(R.layout.include_viewpager, this, true);
		viewPager = (ViewPager) findViewById(R.id.cbLoopViewPager);
		loPageTurningPoint = (LinearLayout) findViewById(R.id.loPageTurningPoint);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// setCurrentItem also fires this listener, so the dots follow both swipes and
				// automatic turns.
				showDot(position);
			}
		});
	}

	/**
	 * The two dot images: page not shown, page shown.
	 */
	public void setPageIndicator(int[] pageIndicatorId) {
		this.pageIndicatorId = pageIndicatorId;
		makeDots();
	}

	public void setPageTransformer(Transformer transformer) {
		viewPager.setPageTransformer(false, null);
	}

	/**
	 * Shows these banners from the first, each page made by a holder from creator.
	 */
	public void setPages(final CBViewHolderCreator<NetworkImageHolderView> creator, List<Banner> banners) {
		datas = new ArrayList<Banner>(banners);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The view returned by instantiateItem is the key object, so this is an identity
				// test, and destroyItem can remove that object directly.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a fresh holder, so its view and its click keep their own banner.
				NetworkImageHolderView holder = creator.createHolder();
				View view = holder.createView(getContext());
				holder.updateUI(datas.get(position));
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// A new adapter restarts the pager, so the dots are rebuilt from the new count.
		makeDots();
	}

	/**
	 * Turns to the next page every autoTurningTime ms.
	 */
	public void startTurning(long autoTurningTime) {
		// Removing first means a second call replaces the pending turn instead of starting a
		// second chain, which would turn pages twice as often.
		removeCallbacks(adSwitchTask);
		this.autoTurningTime = autoTurningTime;
		turning = true;
		postDelayed(adSwitchTask, autoTurningTime);
	}

	private void makeDots() {
		loPageTurningPoint.removeAllViews();
		dots.clear();
		// No dots without the indicator images or with fewer than two pages; the old dots are
		// already cleared, so the row stays empty.
		if (pageIndicatorId == null || datas.size() < 2) {
			return;
		}
		// A 4 dp margin on each side, converted by hand and truncated.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < datas.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			loPageTurningPoint.addView(dot, params);
			dots.add(dot);
		}
		// Marks the current page at once, because the page listener fires only on a later change.
		showDot(viewPager.getCurrentItem());
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// pageIndicatorId needs at least two entries; dots exist only after it has been set.
			dots.get(i).setImageResource(pageIndicatorId[i == position ? 1 : 0]);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This runs before any child sees the event, so a press anywhere on the banner, a page
		// included, pauses turning.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A press always cancels the pending turn, even before startTurning; only a release
			// with turning set re-arms it, which gives a full interval after the finger lifts.
			removeCallbacks(adSwitchTask);
		} else if (turning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			removeCallbacks(adSwitchTask);
			postDelayed(adSwitchTask, autoTurningTime);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The pending turn is dropped while the view is detached, so it does not run off screen;
		// onAttachedToWindow re-arms it.
		removeCallbacks(adSwitchTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (turning) {
			removeCallbacks(adSwitchTask);
			postDelayed(adSwitchTask, autoTurningTime);
		}
	}
}
