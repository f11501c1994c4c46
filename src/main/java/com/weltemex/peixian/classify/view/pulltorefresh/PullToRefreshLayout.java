/*
 * Runs pull gestures through a small state machine and a custom layout. dispatchTouchEvent decides
 * for each gesture whether the layout or the content owns it, tracks the offsets pullDownY and
 * pullUpY, and calls changeState to update the head and foot. onLayout stacks the head, content
 * and foot by those offsets. On release, a pull past the threshold becomes REFRESHING or LOADING
 * and calls the listener; the caller's refreshFinish or loadmoreFinish then moves to DONE, and
 * hideRunnable resets offsets and state half a second later.
 */
package com.weltemex.peixian.classify.view.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;

/**
 * 下拉刷新,上拉加载: holds one content view (a list, or a page holding one). Pulling the content
 * down while it is at its top shows the head (R.layout.refresh_head); let go past the head's
 * height and onRefresh runs. Pulling up while it is at its end shows the foot
 * (R.layout.load_more); let go past the foot's height and onLoadMore runs. The head or foot stays
 * until refreshFinish or loadmoreFinish, shows the result for a moment, and goes away.
 * The head and foot are added here, unless the layout already holds views with the ids
 * head_view and loadmore_view.
 */
public class PullToRefreshLayout extends ViewGroup {
	/**
	 * Results for refreshFinish and loadmoreFinish; any value other than SUCCEED shows as a
	 * failure.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * A new pull can start only from INIT; DONE keeps the result on screen until hideRunnable
	 * runs.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	private int state = INIT;
	private OnRefreshListener mListener;
	/**
	 * Main-looper handler for autoRefresh and the delayed hide; removeCallbacks on it cancels a
	 * pending hide.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/** How far the content is moved down (head shown) or up (foot shown). */
	private float pullDownY;
	private float pullUpY;
	/**
	 * Where the finger went down, used only for the touch-slop test.
	 */
	private float downY;
	/**
	 * Position of the previous move; each dy is measured from it.
	 */
	private float lastY;
	/** 1 while this gesture pulls down, -1 while it pulls up, 0 while the content has it. */
	private int direction;
	/**
	 * How far the finger must travel before a gesture is claimed, so taps and small jitters stay
	 * with the content.
	 */
	private int touchSlop;
	/**
	 * Together with the foot's visibility, this decides whether a pull up is taken.
	 */
	private boolean canLoadMore = true;

	/**
	 * The first child that is neither head nor foot; measure and layout both depend on it, so the
	 * layout needs one.
	 */
	private View contentView;
	private View refreshView;
	private View pullView;
	private View refreshingView;
	private ImageView refreshStateImageView;
	private TextView refreshStateTextView;
	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private ImageView loadStateImageView;
	private TextView loadStateTextView;

	/**
	 * Resets both offsets and the head and foot views, then asks for a new layout so they move out
	 * of sight; it runs after a result has shown, or at once when a touch comes during DONE.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	};

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Taken from the system, so the claim threshold matches the device's own scroll threshold.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are sorted by id; only the first other child becomes the content, and onLayout
		// places only head, content and foot.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getId() == R.id.head_view) {
				refreshView = child;
			} else if (child.getId() == R.id.loadmore_view) {
				loadmoreView = child;
			} else if (contentView == null) {
				contentView = child;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (refreshView == null) {
			// Inflated with this as parent so its layout_height is kept; that height, read through
			// getLayoutParams, is the pull threshold.
			refreshView = inflater.inflate(R.layout.refresh_head, this, false);
			addView(refreshView);
		}
		if (loadmoreView == null) {
			loadmoreView = inflater.inflate(R.layout.load_more, this, false);
			addView(loadmoreView);
		}
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		// Puts both head and foot into their idle text and icons; every view must be found first,
		// because changeState touches them all.
		changeState(INIT);
	}

	/**
	 * Shows the head and runs onRefresh as a pull would. It is posted, so a listener set right
	 * after this call gets it.
	 */
	public void autoRefresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Cancels a pending hide so it cannot reset the REFRESHING state set just below.
				handler.removeCallbacks(hideRunnable);
				pullUpY = 0;
				// The head's declared height opens it exactly in full.
				pullDownY = refreshView.getLayoutParams().height;
				changeState(REFRESHING);
				requestLayout();
				if (mListener != null) {
					mListener.onRefresh(PullToRefreshLayout.this);
				}
			}
		});
	}

	/**
	 * Ends a refresh: the head shows the result (SUCCEED or a failure) and then goes.
	 */
	public void refreshFinish(int refreshResult) {
		// Ignored unless refreshing, so a late or duplicate call cannot end a load or a new pull.
		if (state != REFRESHING) {
			return;
		}
		refreshingView.setVisibility(View.GONE);
		refreshStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			refreshStateImageView.setImageResource(R.drawable.refresh_succeed);
			refreshStateTextView.setText(R.string.refresh_succeed);
		} else {
			refreshStateImageView.setImageResource(R.drawable.refresh_failed);
			refreshStateTextView.setText(R.string.refresh_fail);
		}
		// DONE blocks new pulls until the hide runs, and a touch during it hides at once.
		state = DONE;
		// The result stays for 500 ms; autoRefresh cancels the hide, and a touch-down runs it at
		// once.
		handler.postDelayed(hideRunnable, 500);
	}

	/**
	 * Ends a load: the foot shows the result (SUCCEED or a failure) and then goes. Returns whether
	 * a load was running.
	 */
	public boolean loadmoreFinish(int loadResult) {
		// Returns false and leaves the state alone when no load is running.
		if (state != LOADING) {
			return false;
		}
		loadingView.setVisibility(View.GONE);
		loadStateImageView.setVisibility(View.VISIBLE);
		if (loadResult == SUCCEED) {
			loadStateImageView.setImageResource(R.drawable.load_succeed);
			loadStateTextView.setText(R.string.load_succeed);
		} else {
			// A failed load reuses the refresh failure image.
			loadStateImageView.setImageResource(R.drawable.refresh_failed);
			loadStateTextView.setText(R.string.load_fail);
		}
		state = DONE;
		handler.postDelayed(hideRunnable, 500);
		return true;
	}

	/**
	 * Ends the refresh or the load that is running as failed. Returns whether it was a load, whose
	 * page the caller gives back.
	 */
	public boolean fail() {
		// Only one of the two can be running: the state check in each call skips the other, and
		// after refreshFinish sets DONE, loadmoreFinish returns false.
		refreshFinish(FAIL);
		return loadmoreFinish(FAIL);
	}

	/**
	 * Whether pulling up at the content's end loads more.
	 */
	public void setAbleToLoadMore(boolean ableToLoadMore) {
		// Checked only when a gesture starts, so a change during a pull applies from the next one.
		canLoadMore = ableToLoadMore;
	}

	/**
	 * Removes the foot, for a page that only refreshes.
	 */
	public void hideMore() {
		// A gone foot also stops pull-up, because the claim test checks its visibility.
		loadmoreView.setVisibility(View.GONE);
	}

	private void changeState(int to) {
		// Only the views for the target state change; e.g. RELEASE_TO_REFRESH only turns the arrow
		// and relies on INIT having set the rest.
		state = to;
		switch (to) {
		case INIT:
			refreshStateTextView.setText(R.string.pull_to_refresh);
			pullView.setVisibility(View.VISIBLE);
			// Setting the rotation back to 0 undoes the arrows flipped by the release states.
			pullView.setRotation(0);
			refreshingView.setVisibility(View.GONE);
			refreshStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.setVisibility(View.VISIBLE);
			pullUpView.setRotation(0);
			loadingView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			// The arrow turns over to show that letting go now will refresh.
			pullView.setRotation(180);
			break;
		case REFRESHING:
			refreshStateTextView.setText(R.string.refreshing);
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.setRotation(180);
			break;
		case LOADING:
			loadStateTextView.setText(R.string.loading);
			pullUpView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every press starts a new gesture that no one owns yet.
			downY = ev.getY();
			lastY = downY;
			direction = 0;
			// A touch while the result is shown hides it at once, so the new gesture starts from
			// INIT.
			if (state == DONE) {
				handler.removeCallbacks(hideRunnable);
				hideRunnable.run();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The content moves half as far as the finger.
			float dy = (ev.getY() - lastY) / 2;
			// lastY is updated after dy is taken, so each move adds only its own step, not the
			// whole distance from downY.
			lastY = ev.getY();
			// A gesture is claimed at most once, only while idle and past the slop; e.g. with a
			// slop of 16 px, a 10 px move stays with the content.
			if (direction == 0 && state == INIT && Math.abs(ev.getY() - downY) > touchSlop) {
				// The inner list or scroll view is asked, because the content may be a plain
				// container around it.
				View target = scrollingChild(contentView);
				// canScrollVertically(-1) is false when the content is at its top, so a pull down
				// then belongs to the head.
				if (dy > 0 && !target.canScrollVertically(-1)) {
					direction = 1;
				} else if (dy < 0 && canLoadMore && loadmoreView.getVisibility() == View.VISIBLE
						&& !target.canScrollVertically(1)) {
					direction = -1;
				}
				if (direction != 0) {
					// From here on the gesture is the layout's: the content drops its press.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (direction == 1) {
				// Clamped at 0, so pushing back past the start does not move the content up; e.g.
				// with a 60 px head, 120 px of finger travel gives 60 and RELEASE_TO_REFRESH.
				pullDownY = Math.max(0, pullDownY + dy);
				// Falling back below the height returns to INIT, so letting go there cancels.
				changeState(pullDownY >= refreshView.getLayoutParams().height ? RELEASE_TO_REFRESH : INIT);
				requestLayout();
				// Consumed: once the gesture is claimed, its moves no longer reach the content.
				return true;
			}
			if (direction == -1) {
				// dy is negative while pulling up, so subtracting it makes pullUpY grow.
				pullUpY = Math.max(0, pullUpY - dy);
				changeState(pullUpY >= loadmoreView.getLayoutParams().height ? RELEASE_TO_LOAD : INIT);
				requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a claimed gesture ends here; others go on to the content.
			if (direction != 0) {
				direction = 0;
				if (state == RELEASE_TO_REFRESH) {
					// While refreshing, the head snaps to its exact height, however far it was
					// pulled.
					pullDownY = refreshView.getLayoutParams().height;
					changeState(REFRESHING);
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else if (state == RELEASE_TO_LOAD) {
					pullUpY = loadmoreView.getLayoutParams().height;
					changeState(LOADING);
					if (mListener != null) {
						mListener.onLoadMore(this);
					}
				} else {
					// Released short of the threshold: both offsets go back to 0 and no callback
					// runs.
					pullDownY = 0;
					pullUpY = 0;
				}
				requestLayout();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The view that scrolls inside the content: the content itself, or the first visible list or
	 * scroll view it holds.
	 */
	private View scrollingChild(View view) {
		// A list or scroll view is returned as it is, and so is any view that is not a group;
		// canScrollVertically then reports that view's own scrolling.
		if (view instanceof AbsListView || view instanceof ScrollView || !(view instanceof ViewGroup)) {
			return view;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				View found = scrollingChild(child);
				// A match from deeper down counts only if it is a list or scroll view; a plain
				// view found inside is passed over.
				if (found instanceof AbsListView || found instanceof ScrollView) {
					return found;
				}
			}
		}
		// With no list or scroll view inside, the container itself is what the pull checks ask.
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child gets the parent's specs, but the layout's own size follows the content
		// alone, since the head and foot are placed outside it.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(contentView.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A positive offset pushes the content down and shows the head above it, a negative one
		// shows the foot below; e.g. with a 60 px head, pullDownY = 60 puts the head at 0..60 and
		// the content from 60.
		int offset = (int) (pullDownY - pullUpY);
		int width = r - l;
		int contentHeight = contentView.getMeasuredHeight();
		// At offset 0 the head sits just above the top and the foot just below the content, both
		// outside the visible bounds.
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		contentView.layout(0, offset, width, offset + contentHeight);
		loadmoreView.layout(0, offset + contentHeight, width, offset + contentHeight + loadmoreView.getMeasuredHeight());
	}
}
