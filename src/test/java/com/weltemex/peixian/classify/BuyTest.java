/*
 * Tests the shop's order flow against the in-memory service tables: the order confirmation screen,
 * then the payment screen it opens. `address` seeds delivery addresses, and `confirm` opens the
 * confirmation screen with the extras the shop page would send. `submit` taps submit, follows the
 * started intent into the payment screen and waits for the fetched balance. `order` reads back the
 * single order row the flow wrote. Each test logs a user in and seeds addresses before `confirm`.
 * The assertions then follow the order's state from "待付款" to "待发货" and the user's balance through
 * each payment choice.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weltemex.peixian.classify.activity.AddAddressActivity;
import com.weltemex.peixian.classify.activity.FukuanActivity;
import com.weltemex.peixian.classify.activity.OrderquerenActivity;
import com.weltemex.peixian.classify.activity.ReceiveAddressActivity;
import com.weltemex.peixian.classify.model.productListModel;
import com.weltemex.peixian.classify.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

/** Confirming an order (address, products, total) and paying it. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends TestSupport {

	/**
	 * Adds one row to the addresses table for user `userid`, always with the same phone number. A
	 * `default` of "1" marks the address the confirmation screen picks first: with rows 70 ("0")
	 * and 71 ("1"), the first test expects 沛县二号 from row 71.
	 */
	private static void address(String id, String userid, String contact, String place, String isDefault) throws Exception {
		ServiceStandin.table("addresses").add(new JSONObject().put("id", id).put("userid", userid).put("contact", contact)
				.put("tel", "13900000000").put("address", place).put("default", isDefault));
	}

	/** The order screen as the shop page opens it: products "id:count" of shop 1 and their total. */
	private static ActivityController<OrderquerenActivity> confirm(String zongji, String... goods) {
		ArrayList<productListModel> model = new ArrayList<productListModel>();
		for (String g : goods) {
			productListModel m = new productListModel();
			// Each good is "id:count", so "2:2" gives id "2" and count "2". A string without a
			// colon makes `[1]` throw `ArrayIndexOutOfBoundsException`.
			m.setId(g.split(":")[0]);
			m.setCount(g.split(":")[1]);
			model.add(m);
		}
		// `zongji` is passed as text and shown unchanged after "￥", so "118.00" must appear as
		// "￥118.00". The shop is always "1".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderquerenActivity.class).putExtra("shopid", "1")
				.putExtra("shopname", "沛县老字号").putExtra("zongji", zongji).putExtra("model", model);
		return Robolectric.buildActivity(OrderquerenActivity.class, intent).setup();
	}

	/** Submits the order and opens the payment screen it leads to, with the balance shown. */
	private static FukuanActivity submit(OrderquerenActivity a) {
		ShadowActivity s = shadowOf(a);
		a.findViewById(R.id.submit_btn).performClick();
		// The payment screen starts only after the order request answers, so this polls with
		// `peek`. `peek` leaves the intent in place for `getNextStartedActivity` to take.
		waitFor(() -> s.peekNextStartedActivity() != null);
		Intent pay = s.getNextStartedActivity();
		assertEquals(FukuanActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(a.isFinishing());
		FukuanActivity f = Robolectric.buildActivity(FukuanActivity.class, pay).setup().get();
		// The balance label starts at "可用余额：￥0.0" until the fetched balance arrives. A test user
		// whose balance really is 0 would therefore never satisfy this wait.
		waitFor(() -> !text(f, R.id.keyongmoney).equals("可用余额：￥0.0"));
		return f;
	}

	private static JSONObject order() {
		// Always the first order row; each test here submits at most one order.
		return ServiceStandin.table("orders").get(0);
	}

	@Test
	public void confirmWithDefaultAddressThenPayFromBalance() throws Exception {
		loginAs("2");
		address("70", "2", "小李", "沛县一号", "0");
		address("71", "2", "小李家", "沛县二号", "1");
		OrderquerenActivity a = confirm("118.00", "1:1", "2:2").get();
		// Row 71 is the default, so its address is shown, not that of row 70, which was added
		// first.
		waitFor(() -> text(a, R.id.address).equals("收货地址：沛县二号"));
		assertEquals("￥118.00", text(a, R.id.allprice));
		assertEquals(2, ((ListView) a.findViewById(R.id.lv_orderquener_product)).getCount());
		FukuanActivity f = submit(a);
		assertEquals("待付款", order().optString("state"));
		assertEquals("沛县二号", order().optString("address"));
		assertEquals("可用余额：￥200.0", text(f, R.id.keyongmoney));
		assertEquals("￥118.00", text(f, R.id.allprice));

		f.findViewById(R.id.submit_btn).performClick();
		waitFor(f::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("待发货", order().optString("state"));
		// 200 − 118 = 82 left after the balance pays the ¥118.00 total.
		assertEquals(82.0, row("users", "2").optDouble("balance"), 0.001);
	}

	@Test
	public void confirmWithAddressChosenFromTheList() throws Exception {
		loginAs("2");
		address("70", "2", "小李", "沛县一号", "1");
		address("71", "2", "老李", "沛县二号", "0");
		OrderquerenActivity a = confirm("25.00", "2:1").get();
		waitFor(() -> text(a, R.id.address).equals("收货地址：沛县一号"));
		a.findViewById(R.id.data_relative).performClick();
		// `startActivityForResult` is recorded both as a result request and as a plain started
		// activity. The next line drains the plain copy, so `submit`'s `peekNextStartedActivity`
		// later sees only the payment intent.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		assertEquals("1", pick.intent.getStringExtra("intent"));
		ReceiveAddressActivity list = Robolectric.buildActivity(ReceiveAddressActivity.class, pick.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_receiveaddress);
		waitFor(() -> rows.getAdapter() != null && rows.getCount() == 2);
		// Position 1 is the non-default 老李 address, so the pick visibly changes the consignee.
		shadowOf(rows).performItemClick(1);
		assertTrue(list.isFinishing());
		// Activities built separately do not pass results to each other, so the picker's result
		// code and intent are handed to the confirmation screen by hand.
		shadowOf(a).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("收货人：老李    13900000000", text(a, R.id.shr));
		submit(a);
		assertEquals("沛县二号", order().optString("address"));
		assertEquals("老李", order().optString("consignee"));
	}

	@Test
	public void withoutAddressAddOneFirst() {
		loginAs("2");
		ActivityController<OrderquerenActivity> c = confirm("25.00", "2:1");
		OrderquerenActivity a = c.get();
		// With no address rows for user 2, the screen shows the no-data block instead of an
		// address.
		waitFor(() -> a.findViewById(R.id.nodata_relative).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.submit_btn).performClick();
		assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
		// Submit is refused before any request, so no order row is created.
		assertEquals(0, ServiceStandin.table("orders").size());

		a.findViewById(R.id.nodata_relative).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.shname)).setText("小李");
		((EditText) form.findViewById(R.id.shaddress)).setText("沛县三号");
		((EditText) form.findViewById(R.id.shtel)).setText("13900000000");
		form.findViewById(R.id.submit_btn).performClick();
		waitFor(form::isFinishing);
		// The new address is only shown after a pause/stop/restart/resume cycle reloads the
		// addresses.
		c.pause().stop().restart().start().resume();
		waitFor(() -> text(a, R.id.address).equals("收货地址：沛县三号"));
		assertEquals(View.GONE, a.findViewById(R.id.nodata_relative).getVisibility());
	}

	@Test
	public void balanceThatDoesNotCoverTheTotalIsRefused() throws Exception {
		loginAs("1");
		address("70", "1", "老王", "沛县一号", "1");
		OrderquerenActivity a = confirm("136.00", "1:2").get();
		// "收货地址：" is five characters, so a length above 5 means an address has been filled in.
		waitFor(() -> text(a, R.id.address).length() > 5);
		FukuanActivity f = submit(a);
		f.findViewById(R.id.submit_btn).performClick();
		assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
		assertEquals("待付款", order().optString("state"));
		// Total 136 exceeds user 1's balance of 100, so the balance stays 100 and the order stays
		// unpaid.
		assertEquals(100.0, row("users", "1").optDouble("balance"), 0.001);
	}

	@Test
	public void wechatAndAlipayAnswerUnpaid() throws Exception {
		loginAs("2");
		address("70", "2", "小李", "沛县一号", "1");
		OrderquerenActivity a = confirm("25.00", "2:1").get();
		waitFor(() -> text(a, R.id.address).length() > 5);
		FukuanActivity f = submit(a);

		f.findViewById(R.id.rl_weixin).performClick();
		f.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		// The WeChat choice starts `WXPayEntryActivity`; it must be built here for its cancelled
		// answer and toast to appear.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(f).getNextStartedActivity()).setup();
		waitFor(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待付款", order().optString("state"));

		// Clears the first toast so the next wait cannot pass on the WeChat message.
		ShadowToast.reset();
		f.findViewById(R.id.rl_zhifubao).performClick();
		f.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待付款", order().optString("state"));
		// Neither cancelled payment touched user 2's balance of 200.
		assertEquals(200.0, row("users", "2").optDouble("balance"), 0.001);
	}
}
