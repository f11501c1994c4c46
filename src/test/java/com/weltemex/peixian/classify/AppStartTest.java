/*
 * Checks how the app starts and how its tabbed main screen behaves. The launcher intent must
 * resolve to MainPageActivity, the home tab must fill from the service, and each bottom tab must
 * swap in its own fragment. Recreation, town picking and failing replies must leave the screen
 * consistent. launch builds the screen from the real launch intent, shown collects the visible
 * text of a view tree, visibleTab finds the single visible fragment, and ServiceStandin.answerNext
 * primes the next reply of a named call to force a refusal or a changed list. The last tests open
 * every manifest activity and check the two-press back exit.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.MainPageActivity;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.fragment.MyFragment;
import com.weltemex.peixian.classify.fragment.ShangjiaFragment;
import com.weltemex.peixian.classify.fragment.ShouyeFragment;
import com.weltemex.peixian.classify.fragment.ZhoubianFragment;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

/** The app starts at the home tab filled from the web service, its tabs, leaving it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

	/**
	 * Shorthand for launch when the controller itself is not needed.
	 */
	private MainPageActivity start() {
		return launch().get();
	}

	private ActivityController<MainPageActivity> launch() {
		// Taking the intent from the package manager makes the test fail if the manifest's
		// launcher activity is not MainPageActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainPageActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainPageActivity.class, launch).setup();
	}

	/** The texts the user sees (views shown), joined. */
	private static String shown(View v) {
		// Depth first, each shown TextView adds its text followed by '|'. A hidden view's children
		// are still visited, but isShown is false for them too, so a hidden branch adds nothing.
		StringBuilder s = new StringBuilder();
		if (v.isShown() && v instanceof TextView) {
			s.append(((TextView) v).getText()).append('|');
		}
		// instanceof is rechecked on each pass, so a view that is not a group simply ends the
		// loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	private static Fragment visibleTab(MainPageActivity a) {
		// Asserts that at most one fragment is visible, and returns null when none is.
		Fragment shown = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// The support FragmentManager's list may contain null entries, hence the null check.
			if (f != null && f.isVisible()) {
				assertNull("one tab at a time", shown);
				shown = f;
			}
		}
		return shown;
	}

	@Test
	public void startsOnTheHomeTabFilledFromTheServiceAndOpensEachTab() {
		// A post is published through HttpUtil before the screen starts; waiting on the "posts"
		// table ensures it is stored before the home tab loads.
		HttpUtil.getInstance().setPublishInformation(new Handler(), "2", "6", "出租两室一厅", "沛城镇，拎包入住", null, "13800000002");
		waitFor(() -> ServiceStandin.table("posts").size() == 1);
		MainPageActivity a = start();
		View screen = a.getWindow().getDecorView();
		waitFor(() -> shown(screen).contains("出租两室一厅"));
		Fragment home = visibleTab(a);
		assertTrue(home instanceof ShouyeFragment);
		String text = shown(screen);
		// Labels expected on the home tab besides the post: the county, the category names, hot
		// products, the poster's name and the post's class line.
		for (String s : new String[] { "沛县", "房屋租售", "招聘求职", "特产美食", "日用百货", "沛县狗肉（500克）", "纯棉毛巾", "小李", "发布于房屋出租" }) {
			assertTrue(s + " in " + text, text.contains(s));
		}

		a.findViewById(R.id.ll_zhoubian).performClick();
		// Both conditions matter: the peripheral tab's text appears and the post's text
		// disappears, so the home fragment is hidden and not merely covered.
		waitFor(() -> shown(screen).contains("数码家电维修") && !shown(screen).contains("出租两室一厅"));
		assertTrue(visibleTab(a) instanceof ZhoubianFragment);
		a.findViewById(R.id.ll_shangjia).performClick();
		waitFor(() -> shown(screen).contains("沛县老字号"));
		assertTrue(visibleTab(a) instanceof ShangjiaFragment);
		a.findViewById(R.id.ll_my).performClick();
		waitFor(() -> shown(screen).contains("未登录"));
		assertTrue(visibleTab(a) instanceof MyFragment);
		// The selected tab's label takes theme_color, while the others go back to homebotton.
		assertEquals(a.getResources().getColor(R.color.theme_color), ((TextView) a.findViewById(R.id.tv_my)).getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.homebotton), ((TextView) a.findViewById(R.id.tv_shouye)).getCurrentTextColor());

		a.findViewById(R.id.ll_shouye).performClick();
		waitFor(() -> shown(screen).contains("出租两室一厅"));
		// The same instance: returning home reuses the first fragment instead of making a new one.
		assertTrue(visibleTab(a) == home);
	}

	@Test
	public void aRecreatedScreenKeepsOneOfEachTab() {
		// The my tab is selected before the recreate, yet the recreated screen is expected to
		// start on home.
		ActivityController<MainPageActivity> c = launch();
		c.get().findViewById(R.id.ll_my).performClick();
		MainPageActivity a = c.recreate().get();
		View screen = a.getWindow().getDecorView();
		waitFor(() -> shown(screen).contains("房屋租售"));
		assertTrue(visibleTab(a) instanceof ShouyeFragment);
		a.findViewById(R.id.ll_my).performClick();
		waitFor(() -> shown(screen).contains("未登录"));
		assertTrue(visibleTab(a) instanceof MyFragment);
		// Only two fragments exist after recreating and reselecting my, so restored fragments are
		// reused rather than added again.
		assertEquals(2, a.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void aTownWithoutServiceSwitchesBackToTheTownShown() {
		MainPageActivity a = start();
		View screen = a.getWindow().getDecorView();
		// pickerReady opens and closes the picker on every poll, and becomes true only once the
		// region list has loaded.
		waitFor(() -> shown(screen).contains("房屋租售") && pickerReady(a, "沛县"));
		// County 0, town 1 selects the second town, whose id the app stores as "102".
		pickTown(a, 0, 1);
		assertEquals("龙固镇", text(a, R.id.tvCity));
		assertEquals("102", PeixianApp.getTownid());

		// The next home page reply is a refusal. After the pull-down a dialog shows, and once it
		// is confirmed the city returns to the county and the town id is cleared.
		ServiceStandin.answerNext("HomePageInfo", "{\"resultstutas\":false,\"resultmessage\":\"所选地区暂未开通服务\"}");
		pullDown((PullToRefreshLayout) a.findViewById(R.id.pullRefreshLayout));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		confirm();
		assertEquals("沛县", text(a, R.id.tvCity));
		assertNull(PeixianApp.getTownid());
	}

	@Test
	public void theTownPickerFollowsARegionListLoadedAgain() {
		MainPageActivity a = start();
		waitFor(() -> pickerReady(a, "沛县"));
		// The home tab's view is made again (as a host that detaches and attaches it does); the
		// service's region list has changed meanwhile.
		ServiceStandin.answerNext("ProjectSelectList", "{\"resultstutas\":true,\"resultmessage\":\"\",\"result\":{\"regiontlist\":"
				+ "[{\"countyid\":\"2\",\"county\":\"丰县\",\"townList\":[{\"townid\":\"201\",\"town\":\"凤城镇\"}]}]}}");
		Fragment home = visibleTab(a);
		// Detaching and attaching rebuilds the fragment's view, which is expected to ask again for
		// the region list and get the primed reply.
		a.getSupportFragmentManager().beginTransaction().detach(home).attach(home).commitNow();
		// The picker's first county now follows the new list; its town 0 has id "201".
		waitFor(() -> pickerReady(a, "丰县"));
		pickTown(a, 0, 0);
		assertEquals("凤城镇", text(a, R.id.tvCity));
		assertEquals("201", PeixianApp.getTownid());
	}

	@Test
	public void aBrokenPeripheralServiceListIsReported() {
		ActivityController<MainPageActivity> c = launch();
		MainPageActivity a = c.get();
		View screen = a.getWindow().getDecorView();
		a.findViewById(R.id.ll_zhoubian).performClick();
		waitFor(() -> shown(screen).contains("数码家电维修"));
		// Back in the app the list is asked for again; this reply lacks it.
		ServiceStandin.answerNext("PeripheralServiceInfoList", "{\"resultstutas\":true,\"resultmessage\":\"\"}");
		// Cycling the activity through stop and resume makes the tab ask for the list again; the
		// failure is expected to show a toast and clear the old rows.
		c.pause().stop().restart().start().resume();
		waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shown(screen).contains("数码家电维修"));
	}

	/** Opens the home tab's town picker and tells whether its first county is the given one (closing it again). */
	private static boolean pickerReady(MainPageActivity a, String county) {
		// linear opens the picker and btnCancel closes it, so every poll starts from a closed
		// picker.
		a.findViewById(R.id.linear).performClick();
		String[] shown = ((NumberPicker) a.findViewById(R.id.options1)).getDisplayedValues();
		a.findViewById(R.id.btnCancel).performClick();
		return county.equals(shown[0]);
	}

	private static void pickTown(MainPageActivity a, int county, int town) {
		// Values are set directly on the two NumberPickers, and btnSubmit applies them.
		a.findViewById(R.id.linear).performClick();
		((NumberPicker) a.findViewById(R.id.options1)).setValue(county);
		((NumberPicker) a.findViewById(R.id.options2)).setValue(town);
		a.findViewById(R.id.btnSubmit).performClick();
	}

	/** Each screen of the manifest opens (with its data loaded) for a logged-in user. */
	@Test
	public void everyScreenOfTheManifestOpens() throws Exception {
		// Logging in first lets screens that need a user load their data.
		loginAs("1");
		Context app = RuntimeEnvironment.getApplication();
		StringBuilder failed = new StringBuilder();
		for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			// ListviewActivity's callers always name the list it shows; the other screens ignore it.
			Intent intent = new Intent().setClassName(app, screen.name).putExtra("intent", "shop");
			// Failures are collected instead of thrown, so one run reports every screen that
			// cannot be built.
			try {
				Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup();
				// Each screen gets 300 ms for its background loads to arrive or fail before the
				// next one is built.
				long end = System.currentTimeMillis() + 300;
				waitFor(() -> System.currentTimeMillis() > end);
			} catch (Throwable e) {
				failed.append(screen.name).append(": ").append(e).append('\n');
			}
		}
		// An empty string means every activity was built.
		assertEquals("", failed.toString());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws InterruptedException {
		MainPageActivity a = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the hint toast.
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Sleeping 2300 ms puts the next press outside the two-second window, so it counts as a
		// first press again and shows the toast anew.
		Thread.sleep(2300);
		ShadowToast.reset();
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After the late press nothing was started and the process is still alive.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// This press follows the previous one within the window, so the app starts the home screen
		// and kills its own process.
		a.dispatchKeyEvent(back);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertTrue(home.getAction().equals(Intent.ACTION_MAIN) && home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
