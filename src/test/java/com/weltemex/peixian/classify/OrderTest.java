/*
 * Drives the buyer's order screens, the order detail and payment screens, and the shop owner's
 * transaction-record screens through Robolectric. Orders are created and moved on by calling
 * HttpUtil directly, and results are read back from ServiceStandin's tables. Each test logs in
 * with loginAs, seeds orders with order(), and builds each activity from the Intent that the
 * previous screen started. It finds a tab's ListView by its fragment class and renders rows with
 * item() to click their buttons, usually followed by confirm() and a waitFor on the list count, a
 * toast or the stored state. Broken or refused replies are queued with ServiceStandin.answerNext
 * just before the gesture that makes the matching request.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.FukuanActivity;
import com.weltemex.peixian.classify.activity.JiaoyiDetailsActivity;
import com.weltemex.peixian.classify.activity.JiaoyiMainActivity;
import com.weltemex.peixian.classify.activity.MainPageActivity;
import com.weltemex.peixian.classify.activity.OrderDetailsActivity;
import com.weltemex.peixian.classify.activity.OrderMainActivity;
import com.weltemex.peixian.classify.activity.SendProductActivity;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.fragment.Jiaoyi2Activity;
import com.weltemex.peixian.classify.fragment.Jiaoyi3Activity;
import com.weltemex.peixian.classify.fragment.Jiaoyi4Activity;
import com.weltemex.peixian.classify.fragment.Jiaoyi5Activity;
import com.weltemex.peixian.classify.fragment.Order1Activity;
import com.weltemex.peixian.classify.fragment.Order2Activity;
import com.weltemex.peixian.classify.fragment.Order3Activity;
import com.weltemex.peixian.classify.fragment.Order4Activity;
import com.weltemex.peixian.classify.fragment.Order5Activity;
import com.weltemex.peixian.classify.utils.HttpUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

/**
 * My orders (buyer), order detail, and a shop owner's transaction records, run as a user runs
 * them; orders are placed and moved on through the web service's own operations.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends TestSupport {

	@Test
	public void unpaidOrderOpensFromTheMyTabAndIsCancelled() throws Exception {
		loginAs("2");
		String code = order("1:2");
		// The daifukuan row of the my tab starts OrderMainActivity with intent "daifu", which
		// opens it on the unpaid tab that Order2Activity serves.
		Intent next = fromMyTab(R.id.ll_daifukuan);
		assertEquals(OrderMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("daifu", next.getStringExtra("intent"));
		OrderMainActivity screen = Robolectric.buildActivity(OrderMainActivity.class, next).setup().get();
		ListView list = list(screen, Order2Activity.class);
		waitFor(() -> list.getCount() == 1);
		View row = item(list, 0);
		assertEquals("沛县老字号", text(row, R.id.nameshop));
		assertEquals("待付款", text(row, R.id.stateing));
		// Quantity 2 of goods 1 totals 136.00, so one unit is 68.00; the row still says 共1件商品
		// because it counts product lines, not units.
		assertEquals("共1件商品", text(row, R.id.order_number));
		assertEquals("合计:￥136.00", text(row, R.id.order_price));
		assertEquals("沛县狗肉（500克）", text(item((ListView) row.findViewById(R.id.lv_order_product), 0), R.id.introduce));
		assertEquals("取消订单", text(row, R.id.left_btn));
		// On an unpaid row left_btn cancels, and only after confirm() is the request sent.
		row.findViewById(R.id.left_btn).performClick();
		confirm();
		waitFor(() -> list.getCount() == 0);
		assertEquals("订单处理成功", ShadowToast.getTextOfLatestToast());
		// The stored state, not only the emptied list, shows that the cancel reached the service.
		assertEquals("已取消", state(code));
	}

	@Test
	public void payingFromTheBalanceMovesTheOrderToAwaitingShipment() throws Exception {
		loginAs("2");
		// Two units of goods 2 total 50.00, so the balance of 200 should fall to 150 after
		// payment.
		String code = order("2:2");
		ActivityController<OrderMainActivity> controller = Robolectric.buildActivity(OrderMainActivity.class,
				new Intent().putExtra("intent", "daifu")).setup();
		ListView unpaid = list(controller.get(), Order2Activity.class);
		waitFor(() -> unpaid.getCount() == 1);
		// right_btn on an unpaid row starts FukuanActivity with the order number and the total,
		// and the test reads that Intent from the shadow instead of launching it.
		item(unpaid, 0).findViewById(R.id.right_btn).performClick();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(code, next.getStringExtra("ordernumber"));
		assertEquals("50.00", next.getStringExtra("zongji"));
		FukuanActivity pay = Robolectric.buildActivity(FukuanActivity.class, next).setup().get();
		TextView balance = pay.findViewById(R.id.keyongmoney);
		// Submitting only after the fetched balance is shown keeps the click from running before
		// the balance is known.
		waitFor(() -> balance.getText().toString().equals("可用余额：￥200.0"));
		pay.findViewById(R.id.submit_btn).performClick();
		waitFor(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("待发货", state(code));
		assertEquals(150, row("users", "2").getDouble("balance"), 0.001);
		// back on my orders: the order has left 待付款 and waits under 待发货
		controller.pause().stop().restart().start().resume();
		ListView awaiting = list(controller.get(), Order3Activity.class);
		waitFor(() -> awaiting.getCount() == 1 && showsNone(unpaid));
		assertEquals("申请退款", text(item(awaiting, 0), R.id.right_btn));
	}

	@Test
	public void balanceShortOfTheTotalIsNotSpent() throws Exception {
		loginAs("2");
		// Three units of goods 1 total 204.00, four more than the balance of 200, so payment must
		// be refused.
		String code = order("1:3");
		FukuanActivity pay = Robolectric.buildActivity(FukuanActivity.class, new Intent().putExtra("ordernumber", code)
				.putExtra("shopid", "1").putExtra("shopname", "沛县老字号").putExtra("zongji", "204.00")).setup().get();
		TextView balance = pay.findViewById(R.id.keyongmoney);
		waitFor(() -> balance.getText().toString().equals("可用余额：￥200.0"));
		pay.findViewById(R.id.submit_btn).performClick();
		// The refusal toast is expected straight after the click with no wait, and afterwards the
		// screen stays open, the order unpaid and the balance at 200.
		assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals("待付款", state(code));
		assertEquals(200, row("users", "2").getDouble("balance"), 0.001);
	}

	@Test
	public void refundRequestAndReceiptLeaveTheirLists() throws Exception {
		loginAs("2");
		// paid costs 68.00 and waits for shipment, while shipped also went through step 3 and
		// shows under the buyer's 待收货 tab.
		String paid = order("1:1", "pay"), shipped = order("2:1", "pay", "3");
		OrderMainActivity screen = Robolectric.buildActivity(OrderMainActivity.class,
				new Intent().putExtra("intent", "daifa")).setup().get();
		// Both tabs' fragments exist at once, so the two lists can be watched side by side.
		ListView awaiting = list(screen, Order3Activity.class), coming = list(screen, Order4Activity.class);
		waitFor(() -> awaiting.getCount() == 1 && coming.getCount() == 1);
		item(awaiting, 0).findViewById(R.id.right_btn).performClick();
		confirm();
		waitFor(() -> awaiting.getCount() == 0);
		assertEquals("退款中", state(paid));
		View row = item(coming, 0);
		assertEquals("待收货", text(row, R.id.stateing));
		assertEquals("确认收货", text(row, R.id.right_btn));
		row.findViewById(R.id.right_btn).performClick();
		confirm();
		waitFor(() -> coming.getCount() == 0);
		assertEquals("订单处理成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", state(shipped));
		// The owner's balance is checked at 125 once the 25.00 order of goods 2 is received.
		assertEquals(125, row("users", "1").getDouble("balance"), 0.001);
	}

	@Test
	public void allOrdersShowEachStateOpenTheirDetailAndPageUp() throws Exception {
		loginAs("2");
		// The order taken through step "0" is expected never to be listed: the list ends at six
		// rows, one per step list below.
		order("3:1", "0");
		// Each step list takes one order of goods 3 to one of the states in labels. Rows come
		// newest first, so the labels run in the reverse order of the step lists.
		String[][] steps = { {}, { "pay" }, { "pay", "3" }, { "pay", "3", "2" }, { "pay", "4" }, { "pay", "4", "5" } };
		for (String[] s : steps) {
			order("3:1", s);
		}
		OrderMainActivity screen = Robolectric.buildActivity(OrderMainActivity.class).setup().get();
		ListView list = list(screen, Order1Activity.class);
		// The first page holds five rows, so the oldest order, 待付款, arrives only after the pullUp
		// below.
		waitFor(() -> list.getCount() == 5);
		String[] labels = { "退款成功", "退款申请中", "已完成", "待收货", "待发货", "待付款" };
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], text(item(list, i), R.id.stateing));
		}
		item(list, 2).findViewById(R.id.right_btn).performClick(); // 已完成: 查看详情, whose shop opens from there
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("shopid"));
		pullUp(list);
		waitFor(() -> list.getCount() == 6);
		assertEquals("待付款", text(item(list, 5), R.id.stateing));
		// With all six rows shown, a further pullUp is expected to end with the last-page toast.
		pullUp(list);
		assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shippedOrderDetailShowsTheCourierOpensTheShopAndConfirmsReceipt() throws Exception {
		loginAs("2");
		// The courier 顺丰速运 and number SF1001 come from order(), which passes them with every
		// operation step.
		String code = order("1:1", "pay", "3");
		OrderMainActivity screen = Robolectric.buildActivity(OrderMainActivity.class,
				new Intent().putExtra("intent", "daishou")).setup().get();
		ListView coming = list(screen, Order4Activity.class);
		waitFor(() -> coming.getCount() == 1);
		ListView products = item(coming, 0).findViewById(R.id.lv_order_product);
		// Clicking a product line inside the order row also opens the order detail.
		products.performItemClick(null, 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
		TextView status = detail.findViewById(R.id.status);
		waitFor(() -> status.getText().toString().equals("待收货"));
		assertEquals("小李", text(detail, R.id.shouhuoren));
		assertEquals("沛县汉城路8号", text(detail, R.id.shouhuodizhi));
		assertEquals(code, text(detail, R.id.dingdanhao));
		assertEquals("68.00元", text(detail, R.id.allprice));
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_orderquener_product)).getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.kuaidilinear).getVisibility());
		assertEquals("顺丰速运", text(detail, R.id.kuaidigongsi));
		assertEquals("SF1001", text(detail, R.id.kuaididanhao));
		// state_relative opens the shop, carrying shopid and userid 1 as the extras.
		detail.findViewById(R.id.state_relative).performClick();
		Intent shop = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShangjiaDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("shopid"));
		assertEquals("1", shop.getStringExtra("userid"));
		assertEquals("确认收货", text(detail, R.id.right_btn));
		// On the detail screen, confirming receipt finishes the activity and toasts 处理成功, not the
		// list's 订单处理成功.
		detail.findViewById(R.id.right_btn).performClick();
		confirm();
		waitFor(detail::isFinishing);
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", state(code));
	}

	@Test
	public void unpaidOrderDetailHandsTheOrderToPayment() throws Exception {
		loginAs("2");
		String code = order("1:1");
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("ordernumber", code).putExtra("shopid", "1").putExtra("userid", "1")).setup().get();
		TextView status = detail.findViewById(R.id.status);
		waitFor(() -> status.getText().toString().equals("待付款"));
		assertEquals("取消订单", text(detail, R.id.left_btn));
		// right_btn on an unpaid detail starts payment with the 68.00 total and finishes the
		// detail.
		detail.findViewById(R.id.right_btn).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(FukuanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(code, next.getStringExtra("ordernumber"));
		assertEquals("68.00", next.getStringExtra("zongji"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void shopOwnerShipsAnOrderAndTheBuyerSeesItComing() throws Exception {
		// The order is placed before loginAs("1") because order() names user 2 in its own
		// requests.
		String code = order("1:1", "pay");
		loginAs("1");
		Intent next = fromMyTab(R.id.item3);
		assertEquals(JiaoyiMainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<JiaoyiMainActivity> controller = Robolectric.buildActivity(JiaoyiMainActivity.class, next).setup();
		ListView toShip = list(controller.get(), Jiaoyi2Activity.class);
		waitFor(() -> toShip.getCount() == 1);
		View row = item(toShip, 0);
		assertEquals("待发货", text(row, R.id.stateing));
		// After confirm(), the ship button starts SendProductActivity with the code as "ordercode"
		// rather than changing the state itself.
		row.findViewById(R.id.right_btn).performClick();
		confirm();
		Intent send = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(code, send.getStringExtra("ordercode"));
		SendProductActivity ship = Robolectric.buildActivity(SendProductActivity.class, send).setup().get();
		((EditText) ship.findViewById(R.id.jijianname)).setText("顺丰速运");
		((EditText) ship.findViewById(R.id.jijiandanhao)).setText("SF2002");
		ship.findViewById(R.id.submit_btn).performClick();
		waitFor(ship::isFinishing);
		assertEquals("发货成功,等待客户收货", ShadowToast.getTextOfLatestToast());
		// The tracking number typed on SendProductActivity is stored in the order's kuaididanhao
		// field.
		assertEquals("SF2002", orderRow(code).getString("kuaididanhao"));
		// Returning to the screen reloads its pages, so the order leaves Jiaoyi2Activity and
		// appears under Jiaoyi3Activity.
		controller.pause().stop().restart().start().resume();
		ListView sent = list(controller.get(), Jiaoyi3Activity.class);
		waitFor(() -> sent.getCount() == 1 && showsNone(toShip));
		assertEquals("已发货", text(item(sent, 0), R.id.stateing));
		// paymentsend is the tab control, and its label is checked to be 已发货.
		assertEquals("已发货", text(controller.get(), R.id.paymentsend));
		// Logging back in as user 2 checks the same order from the buyer's side.
		loginAs("2");
		OrderMainActivity buyer = Robolectric.buildActivity(OrderMainActivity.class,
				new Intent().putExtra("intent", "daishou")).setup().get();
		ListView coming = list(buyer, Order4Activity.class);
		waitFor(() -> coming.getCount() == 1);
		assertEquals("待收货", text(item(coming, 0), R.id.stateing));
	}

	@Test
	public void shopOwnerGrantsARefundAndTheBuyerSeesIt() throws Exception {
		// The buyer asked for the refund with step 4 after paying.
		String code = order("1:1", "pay", "4");
		loginAs("1");
		JiaoyiMainActivity screen = Robolectric.buildActivity(JiaoyiMainActivity.class).setup().get();
		// pingjia is the refunds tab, and the main looper is idled so Jiaoyi5Activity's fragment
		// exists before list() looks for it.
		screen.findViewById(R.id.pingjia).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView refunds = list(screen, Jiaoyi5Activity.class);
		waitFor(() -> refunds.getCount() == 1);
		View row = item(refunds, 0);
		assertEquals("退款处理", text(row, R.id.stateing));
		assertTrue(text(row, R.id.shenqingtime).startsWith("申请时间:20"));
		((ListView) row.findViewById(R.id.lv_order_product)).performItemClick(null, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(JiaoyiDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(code, detail.getStringExtra("ordernumber"));
		assertEquals("确认退款", text(row, R.id.right_btn));
		row.findViewById(R.id.right_btn).performClick();
		confirm();
		waitFor(() -> refunds.getCount() == 0);
		assertEquals("退款处理成功", ShadowToast.getTextOfLatestToast());
		assertEquals("退款成功", state(code));
		// 200 less the 68.00 paid plus the 68.00 refunded brings the buyer back to 200.
		assertEquals(200, row("users", "2").getDouble("balance"), 0.001);
		loginAs("2");
		OrderMainActivity buyer = Robolectric.buildActivity(OrderMainActivity.class,
				new Intent().putExtra("intent", "tui")).setup().get();
		ListView mine = list(buyer, Order5Activity.class);
		waitFor(() -> mine.getCount() == 1);
		assertEquals("退款成功", text(item(mine, 0), R.id.stateing));
	}

	@Test
	public void transactionDetailShowsOneOrderAndGrantsItsRefund() throws Exception {
		// Two units of goods 2 give the 50.00 total shown below.
		String code = order("2:2", "pay", "4");
		loginAs("1");
		JiaoyiDetailsActivity detail = Robolectric.buildActivity(JiaoyiDetailsActivity.class,
				new Intent().putExtra("ordernumber", code)).setup().get();
		TextView status = detail.findViewById(R.id.status);
		waitFor(() -> status.getText().toString().equals("退款中"));
		assertEquals("小李", text(detail, R.id.shouhuoren));
		assertEquals("50.00元", text(detail, R.id.allprice));
		assertEquals("共1件商品　合计:", text(detail, R.id.count));
		assertEquals("确认退款", text(detail, R.id.right_btn));
		detail.findViewById(R.id.right_btn).performClick();
		confirm();
		waitFor(detail::isFinishing);
		assertEquals("退款处理成功", ShadowToast.getTextOfLatestToast());
		assertEquals("退款成功", state(code));
	}

	@Test
	public void transactionRecordsEndAFailedRefreshOrLoadAndLoadThatPageAgain() throws Exception {
		// Twenty-four orders are paid here, so the balance is set to 1000 first; order() asserts
		// every step, so any refused payment fails the test at this point.
		row("users", "2").put("balance", 1000);
		// Six orders per step list put six in each of the four shop tabs: five on the first page
		// and one left for a load.
		String[][] steps = { { "pay" }, { "pay", "3" }, { "pay", "3", "2" }, { "pay", "4" } };
		for (String[] s : steps) {
			for (int i = 0; i < 6; i++) {
				order("3:1", s);
			}
		}
		loginAs("1");
		JiaoyiMainActivity screen = Robolectric.buildActivity(JiaoyiMainActivity.class).setup().get();
		int[] tabs = { R.id.unpayment, R.id.paymentsend, R.id.daishouhuo, R.id.pingjia };
		Class<?>[] pages = { Jiaoyi2Activity.class, Jiaoyi3Activity.class, Jiaoyi4Activity.class, Jiaoyi5Activity.class };
		// refused is a well-formed reply whose resultstutas is false.
		String refused = "{\"resultstutas\":false,\"resultmessage\":\"查询失败\"}";
		for (int p = 0; p < 4; p++) {
			screen.findViewById(tabs[p]).performClick();
			ListView list = list(screen, pages[p]);
			// settled waits until no page is refreshing or loading, so the next reply queued by
			// answerNext is taken by this list's gesture and not by another page's request.
			waitFor(() -> list.getCount() == 5 && settled(screen));
			ServiceStandin.answerNext("TransactionRecords", refused);
			pullDown(list);
			waitFor(() -> pullText(list, R.id.state_tv).equals("刷新失败"));
			ServiceStandin.answerNext("TransactionRecords", "not json");
			pullDown(list);
			waitFor(() -> pullText(list, R.id.state_tv).equals("刷新失败"));
			// Offline, both a refresh and a load must end as failed.
			offline();
			pullDown(list);
			waitFor(() -> pullText(list, R.id.state_tv).equals("刷新失败"));
			pullUp(list);
			waitFor(() -> pullText(list, R.id.loadstate_tv).equals("加载失败"));
			online();
			ServiceStandin.answerNext("TransactionRecords", refused);
			pullUp(list);
			waitFor(() -> pullText(list, R.id.loadstate_tv).equals("加载失败"));
			// A successful reply whose result lacks orderList still counts as a failed load.
			ServiceStandin.answerNext("TransactionRecords", "{\"resultstutas\":true,\"resultmessage\":\"\",\"result\":{}}");
			pullUp(list);
			waitFor(() -> pullText(list, R.id.loadstate_tv).equals("加载失败"));
			// After five failures a plain load brings exactly the sixth row, so the failures did
			// not move the list on past the next page.
			pullUp(list);
			waitFor(() -> list.getCount() == 6);
			// an order lacking its fields: the list is emptied by the refresh and told so
			ServiceStandin.answerNext("TransactionRecords", "{\"resultstutas\":true,\"resultmessage\":\"\",\"result\":{\"orderList\":[{}]}}");
			pullDown(list);
			waitFor(() -> pullText(list, R.id.state_tv).equals("刷新失败"));
			// The refresh that failed on the malformed order also emptied the list.
			assertEquals(0, list.getCount());
		}
	}

	@Test
	public void refundsGrantedTogetherBothLeaveTheList() throws Exception {
		String first = order("1:1", "pay", "4"), second = order("2:1", "pay", "4");
		loginAs("1");
		JiaoyiMainActivity screen = Robolectric.buildActivity(JiaoyiMainActivity.class).setup().get();
		screen.findViewById(R.id.pingjia).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView refunds = list(screen, Jiaoyi5Activity.class);
		waitFor(() -> refunds.getCount() == 2);
		// Both grants are clicked before either reply is back; item() renders row 1 while the list
		// still holds two.
		item(refunds, 0).findViewById(R.id.right_btn).performClick();
		confirm();
		item(refunds, 1).findViewById(R.id.right_btn).performClick();
		confirm();
		waitFor(() -> refunds.getCount() == 0);
		assertEquals("退款成功", state(first));
		assertEquals("退款成功", state(second));
	}

	@Test
	public void aClosedTransactionDetailKeepsNoViewOfIt() throws Exception {
		String code = order("1:1", "pay");
		loginAs("1");
		ActivityController<JiaoyiDetailsActivity> controller = Robolectric.buildActivity(JiaoyiDetailsActivity.class,
				new Intent().putExtra("ordernumber", code)).setup();
		waitFor(() -> text(controller.get(), R.id.status).equals("待发货"));
		// After destroy, every static field of the activity is read reflectively, with
		// setAccessible for private ones and f.get(null) since there is no instance, and none may
		// hold a View.
		controller.pause().stop().destroy();
		for (Field f : JiaoyiDetailsActivity.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				assertFalse(f.getName(), f.get(null) instanceof View);
			}
		}
	}

	/** No page of the screen is refreshing or loading. */
	private static boolean settled(FragmentActivity screen) {
		// A fragment entry may be null or have no view yet; such pages are skipped and count as
		// settled.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			View v = f == null ? null : f.getView();
			// The labels are compared with the string resources, so this follows whatever text
			// R.string.refreshing and R.string.loading hold.
			if (v != null && (text(v, R.id.state_tv).equals(screen.getString(R.string.refreshing))
					|| text(v, R.id.loadstate_tv).equals(screen.getString(R.string.loading)))) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void anOperationWithoutTheServiceSaysTheNetworkFailedAndKeepsTheOrder() throws Exception {
		loginAs("2");
		order("1:1");
		OrderMainActivity screen = Robolectric.buildActivity(OrderMainActivity.class,
				new Intent().putExtra("intent", "daifu")).setup().get();
		ListView list = list(screen, Order2Activity.class);
		waitFor(() -> list.getCount() == 1);
		// The service is stopped only after the list has loaded, so the cancel request is the one
		// that fails.
		ServiceStandin.stop();
		item(list, 0).findViewById(R.id.left_btn).performClick();
		confirm();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// The row stays because the list was not emptied after the failure.
		assertEquals(1, list.getCount());
	}

	@Test
	public void eachOrderTabEndsARefusedBrokenOrUnansweredLoadAsFailedAndLoadsAgain() throws Exception {
		loginAs("2");
		// Eighteen paid orders at 68.00 come to 1224.00, well within 5000.
		row("users", "2").put("balance", 5000);
		// Six orders each end unpaid, awaiting shipment, shipped and refund requested: 24 orders
		// in all.
		for (String[] steps : new String[][] { {}, { "pay" }, { "pay", "3" }, { "pay", "4" } }) {
			for (int i = 0; i < 6; i++) {
				order("1:1", steps);
			}
		}
		// An empty extra opens the all-orders tab that Order1Activity serves.
		String[] tabs = { "", "daifu", "daifa", "daishou", "tui" };
		Class<?>[] pages = { Order1Activity.class, Order2Activity.class, Order3Activity.class, Order4Activity.class,
				Order5Activity.class };
		ListView[] lists = new ListView[5];
		for (int p = 0; p < 5; p++) {
			OrderMainActivity screen = Robolectric.buildActivity(OrderMainActivity.class,
					new Intent().putExtra("intent", tabs[p])).setup().get();
			ListView list = lists[p] = list(screen, pages[p]);
			// Every created page must show 刷新成功 before a reply is queued, so that no page's first
			// load takes it.
			waitFor(() -> list.getCount() == 5 && screen.getSupportFragmentManager().getFragments().stream()
					.allMatch(f -> f.getView() == null || text(f.getView(), R.id.state_tv).equals("刷新成功")));
			ServiceStandin.answerNext("MyOrders", "{\"resultstutas\":false,\"resultmessage\":\"系统繁忙\"}");
			pullDown(list);
			waitFor(() -> text((View) list.getParent(), R.id.state_tv).equals("刷新失败"));
			// A reply whose only order has just orderCode empties the list and marks the refresh
			// as failed.
			ServiceStandin.answerNext("MyOrders", "{\"resultstutas\":true,\"result\":{\"orderList\":[{\"orderCode\":\"1\"}]}}");
			pullDown(list);
			waitFor(() -> text((View) list.getParent(), R.id.state_tv).equals("刷新失败") && list.getCount() == 0);
			// A plain refresh brings the five rows back.
			pullDown(list);
			waitFor(() -> list.getCount() == 5);
			ServiceStandin.answerNext("MyOrders", "{\"resultstutas\":false,\"resultmessage\":\"系统繁忙\"}");
			pullUp(list);
			waitFor(() -> text((View) list.getParent(), R.id.loadstate_tv).equals("加载失败"));
			ServiceStandin.answerNext("MyOrders", "not json");
			pullUp(list);
			waitFor(() -> text((View) list.getParent(), R.id.loadstate_tv).equals("加载失败"));
			// The all tab holds all 24 orders, so a load adds a full page of five and reaches 10;
			// each other tab holds six and reaches 6.
			int more = p == 0 ? 10 : 6;
			pullUp(list);
			waitFor(() -> list.getCount() == more);
		}
		// The five activities stay alive, so each stored list can be refreshed again offline.
		offline();
		for (ListView list : lists) {
			pullDown(list);
			waitFor(() -> text((View) list.getParent(), R.id.state_tv).equals("刷新失败"));
		}
	}

	@Test
	public void twoOrdersCancelledBeforeEitherReplyBothLeaveTheList() throws Exception {
		loginAs("2");
		String first = order("1:1"), second = order("2:1");
		OrderMainActivity screen = Robolectric.buildActivity(OrderMainActivity.class,
				new Intent().putExtra("intent", "daifu")).setup().get();
		ListView list = list(screen, Order2Activity.class);
		waitFor(() -> list.getCount() == 2);
		// Both cancels are clicked before either reply arrives.
		for (int i = 0; i < 2; i++) {
			item(list, i).findViewById(R.id.left_btn).performClick();
			confirm();
		}
		waitFor(() -> list.getCount() == 0);
		assertEquals("已取消", state(first));
		assertEquals("已取消", state(second));
	}

	@Test
	public void refundedOrderOpensItsDetailAndShippedOrdersAreRefundedFromListAndDetail() throws Exception {
		loginAs("2");
		// refunded went through the full refund, and the two others are shipped and wait for
		// receipt.
		String refunded = order("1:1", "pay", "4", "5"), fromList = order("1:1", "pay", "3"), fromDetail = order("2:1", "pay", "3");
		OrderMainActivity screen = Robolectric.buildActivity(OrderMainActivity.class,
				new Intent().putExtra("intent", "tui")).setup().get();
		ListView refunds = list(screen, Order5Activity.class), coming = list(screen, Order4Activity.class);
		waitFor(() -> refunds.getCount() == 1 && coming.getCount() == 2);
		assertEquals("查看详情", text(item(refunds, 0), R.id.right_btn));
		item(refunds, 0).findViewById(R.id.right_btn).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(refunded, next.getStringExtra("ordernumber"));
		// Rows run newest first, so index 1 is fromList, the older of the two shipped orders.
		View row = item(coming, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.left_btn).getVisibility());
		assertEquals("申请退款", text(row, R.id.left_btn));
		row.findViewById(R.id.left_btn).performClick();
		confirm();
		waitFor(() -> coming.getCount() == 1);
		assertEquals("退款中", state(fromList));
		// The Intent carries only the order number; the screen fetches the rest.
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("ordernumber", fromDetail)).setup().get();
		waitFor(() -> text(detail, R.id.status).equals("待收货"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.left_btn).getVisibility());
		assertEquals("申请退款", text(detail, R.id.left_btn));
		detail.findViewById(R.id.left_btn).performClick();
		confirm();
		waitFor(detail::isFinishing);
		assertEquals("退款中", state(fromDetail));
	}

	@Test
	public void anOrderWithoutATotalIsNotPaidWithTheLastOrdersTotal() throws Exception {
		loginAs("2");
		String first = order("1:1"), second = order("2:1");
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("ordernumber", first)).setup().get();
		waitFor(() -> text(detail, R.id.status).equals("待付款"));
		detail.findViewById(R.id.right_btn).performClick();
		// The first detail hands payment its own 68.00 total.
		assertEquals("68.00", shadowOf(detail).getNextStartedActivity().getStringExtra("zongji"));
		// The real reply for second is fetched, its totalPrice blanked, and queued so that the
		// second detail screen receives it.
		JSONObject reply = call(h -> HttpUtil.getInstance().getOrderDetails(second, h));
		reply.getJSONObject("result").put("totalPrice", "");
		ServiceStandin.answerNext("OrderDetails", reply.toString());
		OrderDetailsActivity other = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("ordernumber", second)).setup().get();
		waitFor(() -> text(other, R.id.dingdanhao).equals(second));
		other.findViewById(R.id.right_btn).performClick();
		// A blank total becomes 0.00 rather than the 68.00 the earlier detail screen carried.
		assertEquals("0.00", shadowOf(other).getNextStartedActivity().getStringExtra("zongji"));
	}

	// ---- helpers

	/** Sends one request through HttpUtil, as a screen does, and returns its reply. */
	private static JSONObject call(Consumer<Handler> request) throws JSONException {
		// A one-element array lets the anonymous Handler store the reply for the enclosing method.
		String[] reply = new String[1];
		// The Handler is bound to the main looper, so handleMessage runs only once that looper
		// processes the message.
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// String.valueOf turns a null obj into "null", which new JSONObject rejects with a
				// JSONException.
				reply[0] = String.valueOf(msg.obj);
			}
		});
		waitFor(() -> reply[0] != null);
		return new JSONObject(reply[0]);
	}

	/**
	 * 小李 (user 2) orders goods ("id:count") of shop 1, and the order goes through the steps:
	 * "pay" from the balance, or an OrderOperation type.
	 */
	private static String order(String goods, String... steps) throws JSONException {
		// An address is created only while the table is empty; later orders reuse it, which is why
		// details show 小李 at 沛县汉城路8号.
		if (ServiceStandin.table("addresses").isEmpty()) {
			call(h -> HttpUtil.getInstance().getAddnewaddress("2", "小李", "13800000002", "沛县汉城路8号", "", h));
		}
		// The new order's code is read from the reply's result.ordercode.
		String code = call(h -> HttpUtil.getInstance().getSubmitorder("2", "", "1", goods, "", h))
				.getJSONObject("result").getString("ordercode");
		for (String step : steps) {
			JSONObject reply = call(h -> {
				if (step.equals("pay")) {
					// Payment always passes "0" as its second argument.
					HttpUtil.getInstance().getOrderpay(code, "0", h);
				} else {
					HttpUtil.getInstance().getOrderOperation(code, step, "顺丰速运", "SF1001", h);
				}
			});
			// Each step must succeed, and the reply is the failure message so that a refused step
			// shows why.
			assertTrue(reply.toString(), reply.getBoolean("resultstutas"));
		}
		return code;
	}

	private static JSONObject orderRow(String code) {
		// A linear scan over the stored orders; optString gives "" for a row without code, so such
		// rows never match.
		for (JSONObject o : ServiceStandin.table("orders")) {
			if (code.equals(o.optString("code"))) {
				return o;
			}
		}
		throw new AssertionError("no order " + code);
	}

	private static String state(String code) {
		// optString gives "" when the order has no state field.
		return orderRow(code).optString("state");
	}

	/** Opens the "my" tab of the main screen, taps one of its rows and returns what it starts. */
	private static Intent fromMyTab(int rowId) {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ll_my).performClick();
		// Idling the main looper lets the my tab's fragment attach before its row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(rowId).performClick();
		// The Intent is returned, not launched; callers build the next activity from it.
		return shadowOf(main).getNextStartedActivity();
	}

	private static ListView list(FragmentActivity screen, Class<?> page) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				// The first fragment of the class wins, and its view must already exist.
				return (ListView) f.getView().findViewById(R.id.form_listview);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** Whether the page shows "暂无相关订单" in place of its list. */
	private static boolean showsNone(ListView list) {
		// The page view is three parents above the ListView, so this depends on the page layout's
		// nesting.
		View page = (View) list.getParent().getParent().getParent();
		return page.findViewById(R.id.ll_myorder).getVisibility() == View.VISIBLE;
	}

	private static View item(ListView list, int position) {
		// With a null convertView a fresh row is built on every call, detached from the list, so
		// two calls give two separate views of the same position.
		return list.getAdapter().getView(position, null, list);
	}

}
