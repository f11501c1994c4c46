/*
 * Drives the receiving-address screens end to end: a user logs in, opens the address list from the
 * system screen, then adds, edits, marks a default and swipes to delete. Each step is checked both
 * on the ListView's adapter and in the ServiceStandin "addresses" table. The list screen is held
 * in one ActivityController, so save can pause and stop it while an AddAddressActivity is built
 * from the intent the list started, then restart and resume it; the list is expected to reload at
 * that point. A second test checks the order in which the form demands its fields, and the toast
 * shown when the default row's default button is tapped.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.AddAddressActivity;
import com.weltemex.peixian.classify.activity.ReceiveAddressActivity;
import com.weltemex.peixian.classify.activity.SystemActivity;
import com.weltemex.peixian.classify.model.AddressModel;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

/** Receiving addresses: list, add, edit, set default, delete by swipe. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends TestSupport {

	@Test
	public void addEditSetDefaultAndDeleteBySwipe() {
		// User "2" starts with no addresses, so the screen first shows ll_buxianshi and hides the
		// ListView.
		loginAs("2");
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		// The click only records a started intent, because Robolectric does not launch activities
		// itself; the list screen is built from that intent by hand.
		system.findViewById(R.id.shouhuodizhi).performClick();
		ActivityController<ReceiveAddressActivity> screen = Robolectric.buildActivity(ReceiveAddressActivity.class,
				shadowOf(system).getNextStartedActivity()).setup();
		ReceiveAddressActivity a = screen.get();
		ListView list = a.findViewById(R.id.lv_receiveaddress);
		waitFor(() -> a.findViewById(R.id.ll_buxianshi).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		a.findViewById(R.id.rl_addressadd).performClick();
		// The first address saved becomes the default, which is why row 0 is expected to report
		// getDefaultaddress "1" below.
		save(screen, shadowOf(a).getNextStartedActivity(), "张三", "13900000001", "沛县汉兴路2号");
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		a.findViewById(R.id.rl_addressadd).performClick();
		save(screen, shadowOf(a).getNextStartedActivity(), "李四", "13900000002", "沛县汤沐路8号");
		waitFor(() -> list.getAdapter().getCount() == 2);
		// row inflates a fresh row from the adapter, so it reads the adapter's data rather than
		// whatever child is currently laid out.
		assertEquals("张三 1", row(list, 0) + " " + model(list, 0).getDefaultaddress());

		// Edit: a tap opens the address filled in; the change shows in the list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The tap started an edit intent carrying the row's id as "addressid"; save builds the
		// form from it and changes only the address, so the receiver and phone are expected to
		// stay as loaded.
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(model(list, 1).getId(), edit.getStringExtra("addressid"));
		save(screen, edit, null, null, "沛县汤沐路9号");
		waitFor(() -> model(list, 1).getAddress().equals("沛县汤沐路9号"));
		assertEquals("李四", model(list, 1).getReceiver());
		// The table still holds two records, so the edit updated the record in place instead of
		// adding one.
		assertEquals(2, ServiceStandin.table("addresses").size());

		// Set default: the confirmed row becomes the default and comes first.
		list.getChildAt(1).findViewById(R.id.rl_moren).performClick();
		// confirm answers the dialog opened by rl_moren; afterwards the new default is expected
		// first and the old default's flag is cleared, so positions 0 and 1 swap.
		confirm();
		waitFor(() -> "李四".equals(row(list, 0)));
		assertEquals("1", model(list, 0).getDefaultaddress());
		assertEquals("0", model(list, 1).getDefaultaddress());

		// Delete: swipe the second row left, tap its delete button, confirm.
		swipeAndTapMenu(list, 1);
		// swipeAndTapMenu already waited for a dialog with a positiveButton; confirming deletes
		// position 1, which after the reorder holds the first receiver added.
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("李四", row(list, 0));
		// The one record left is the edited address, showing the delete removed the right row
		// after the reorder.
		List<JSONObject> left = ServiceStandin.table("addresses");
		assertEquals(1, left.size());
		assertEquals("沛县汤沐路9号", left.get(0).optString("address"));
	}

	@Test
	public void addRefusesEmptyFieldsAndDefaultRowSaysSo() {
		// User "1" has no addresses here; the table is asserted empty before the first complete
		// submit.
		loginAs("1");
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// Messages and fields pair by index in the order the form checks them: name, then address,
		// then phone. Each pass submits, reads the toast, then fills that field so the next check
		// is reached.
		String[] messages = { "请填写收货人姓名", "请填写收货地址", "请填写手机号码" };
		int[] fields = { R.id.shname, R.id.shaddress, R.id.shtel };
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.submit_btn).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			((EditText) form.findViewById(fields[i])).setText("x");
		}
		// No dialog has appeared, so nothing was sent while any field was empty.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(ServiceStandin.table("addresses").isEmpty());

		// All three fields now hold "x"; the form finishes once saved, and a freshly built list
		// screen shows that single address.
		form.findViewById(R.id.submit_btn).performClick();
		waitFor(form::isFinishing);
		ReceiveAddressActivity a = Robolectric.buildActivity(ReceiveAddressActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_receiveaddress);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.rl_moren).performClick();
		// The only address is already the default, so tapping its default button only shows this
		// toast.
		assertEquals("已经是默认地址", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers

	/** Fills the address form (null keeps a field) and saves it; back on the list, it reloads. */
	private static void save(ActivityController<ReceiveAddressActivity> screen, Intent intent, String name, String tel, String address) {
		// The list is paused and stopped the way it would be when another activity covers it;
		// restarting it later is what triggers the reload callers wait for.
		screen.pause().stop();
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
		// ids and values pair by index; a null value leaves the field as the form filled it, which
		// the edit path relies on to keep the name and phone.
		int[] ids = { R.id.shname, R.id.shtel, R.id.shaddress };
		String[] values = { name, tel, address };
		for (int i = 0; i < ids.length; i++) {
			if (values[i] != null) {
				((EditText) form.findViewById(ids[i])).setText(values[i]);
			}
		}
		form.findViewById(R.id.submit_btn).performClick();
		// The form is expected to finish after a successful submit; waiting for that ensures the
		// record is stored before the list comes back.
		waitFor(form::isFinishing);
		screen.restart().start().resume();
	}

	/**
	 * Swipes the row at position to the left, taps near the right edge where the revealed delete
	 * button sits, then waits for the confirm dialog.
	 */
	private static void swipeAndTapMenu(ListView list, int position) {
		waitFor(() -> list.getChildCount() > position);
		View row = list.getChildAt(position);
		// y is the row's vertical middle; x starts 5 pixels in from the list's right edge.
		float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 5;
		// Every event of the swipe shares one down time t, so the list treats them as one gesture.
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, right, y);
		// Six moves of 50 pixels take the finger 300 pixels left; on a 480-pixel-wide list, for
		// example, from 475 to 175, where the up event lands at right - 300.
		for (int i = 1; i <= 6; i++) {
			touch(list, t, MotionEvent.ACTION_MOVE, right - 50 * i, y);
		}
		touch(list, t, MotionEvent.ACTION_UP, right - 300, y);
		// A separate tap with its own down time, at the right edge where the menu is now open.
		touch(list, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, right, y);
		touch(list, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, right, y);
		// The swipe counts only once the delete dialog is showing with a positiveButton, which
		// confirm presses later.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
	}

	private static void touch(View v, long down, int action, float x, float y) {
		// The final 0 is the meta state; obtain takes the event from a pool, so it is recycled
		// once dispatched.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static AddressModel model(ListView list, int position) {
		// The cast relies on the adapter's items being AddressModel objects.
		return (AddressModel) list.getAdapter().getItem(position);
	}

	private static String row(ListView list, int position) {
		// A null convertView makes the adapter inflate a new row, so this works even for rows that
		// are not on screen.
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(R.id.tv_receiver)).getText().toString();
	}
}
