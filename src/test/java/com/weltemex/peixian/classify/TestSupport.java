/*
 * Shared helpers for the app's Robolectric tests, which reach ServiceStandin through the JVM's
 * HTTP proxy settings, so the proxy port alone decides whether the network is up. The app answers
 * from worker threads, so tests pair each action with waitFor, which pumps the main looper until a
 * condition holds. loginAs and row read the rows ServiceStandin holds. The pull helpers build
 * finger drags on the PullToRefreshLayout around a list. startStandin runs before every test, so
 * an offline() or a logged-in user never carries over into the next test.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.User;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.ServiceStandin;

/**
 * Base of the app's tests: starts the web-service stand-in once per class loader, points the
 * JVM's proxy at it, and resets its state and the app's process-wide statics before each test.
 */
public abstract class TestSupport {

	@Before
	public void startStandin() throws IOException {
		int port = ServiceStandin.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Rewriting the port on every test also undoes an offline() left behind by the previous
		// test.
		System.setProperty("http.proxyPort", String.valueOf(port));
		ServiceStandin.reset();
		// PeixianApp's user, town and gengxin are process-wide and outlive any activity, so they
		// are cleared here. UpdateTest sets gengxin back to 0 again itself between two starts in
		// one test.
		PeixianApp.setUser(null);
		PeixianApp.setTownid(null);
		PeixianApp.setGengxin(0);
	}

	/** The network goes down: every request fails (HttpUtil's failed_code) until the next test or online(). */
	public static void offline() {
		System.setProperty("http.proxyPort", "1");
	}

	/** The network is back after offline(). */
	public static void online() {
		System.setProperty("http.proxyPort", String.valueOf(ServiceStandin.port()));
	}

	/** Runs the main looper until the condition holds (HttpUtil answers from a worker thread). */
	public static void waitFor(BooleanSupplier condition) {
		// The 10-second deadline is on the wall clock. The looper is idled before each check, so a
		// condition that becomes true once posted callbacks run returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything posted to the main thread, including the answers that worker threads
			// hand back, before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after the condition, so the round that made it true is
			// never lost; past the deadline the test fails with "timed out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep lets worker threads make progress between rounds.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The seed's user (老王, owner of shop 1) or another, as LoginActivity would set it. */
	public static User loginAs(String id) {
		// row throws AssertionError for an unknown id, so a wrong id fails here rather than later;
		// optString gives an empty string for a missing field.
		JSONObject row = row("users", id);
		User user = new User();
		user.setId(id);
		user.setName(row.optString("name"));
		user.setPawd(row.optString("password"));
		user.setTownid(row.optString("townid"));
		PeixianApp.setUser(user);
		// The town is set both on the user and in PeixianApp's own field.
		PeixianApp.setTownid(row.optString("townid"));
		return user;
	}

	/** A row of the stand-in's state by id. */
	public static JSONObject row(String table, String id) {
		// Linear scan: the first row whose id field, read as a string, equals id is returned, so a
		// numeric id in the data still matches "1".
		for (JSONObject o : ServiceStandin.table(table)) {
			if (id.equals(o.optString("id"))) {
				return o;
			}
		}
		throw new AssertionError("no " + table + " " + id);
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View parent, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static Intent next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so a second call gives the one
		// after it, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps 确定 on the confirmation dialog (CustomDialog). */
	public static void confirm() {
		// Reads the most recent dialog shown by any code, so the confirmation must be the last one
		// opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** The user scrolls a list to its top and drags it (or a pull layout) down past its head, as a finger does. */
	public static void pullDown(View view) {
		// Lists are first scrolled to row 0, and the method waits until they can no longer scroll
		// up, so the drag starts at the top as a finger's would.
		if (view instanceof AdapterView) {
			((AdapterView<?>) view).setSelection(0);
			waitFor(() -> !view.canScrollVertically(-1));
		}
		View pull = pullLayout(view);
		long t = SystemClock.uptimeMillis();
		// The drag starts 20 px below the layout's top at its horizontal centre. Ten moves of 40
		// px, 20 ms apart, bring it to y = 420, a 400 px pull in 300 ms, and ACTION_UP ends there.
		float x = pull.getWidth() / 2f, y = 20;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 400, 0));
		// Idles so that whatever the release posts, such as the refresh request, runs before the
		// caller waits.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user scrolls the list to its end and drags it up past its foot, as a finger does. */
	public static void pullUp(AdapterView<?> list) {
		// Selecting the last row and waiting until the list cannot scroll down brings its foot
		// into reach.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> !list.canScrollVertically(1));
		View pull = pullLayout(list);
		long t = SystemClock.uptimeMillis();
		// Mirrors pullDown: starts 20 px above the bottom and moves up 400 px in ten 40 px steps,
		// ending at height minus 420.
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 20;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the pull layout round the view shows in its head (R.id.state_tv) or foot (R.id.loadstate_tv). */
	public static String pullText(View view, int id) {
		return text(pullLayout(view), id);
	}

	/**
	 * Starts at the view itself, so passing the layout works too. A view with no
	 * PullToRefreshLayout above it ends in an exception once the parents run out.
	 */
	private static View pullLayout(View view) {
		View pull = view;
		while (!(pull instanceof PullToRefreshLayout)) {
			pull = (View) pull.getParent();
		}
		return pull;
	}
}
