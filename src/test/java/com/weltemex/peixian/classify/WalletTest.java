/*
 * Tests the wallet screens against ServiceStandin's seed, in which user 1 holds a balance of 100
 * (shown as ￥100.00). Each test logs in as user 1, drives the activities as a user would, and
 * checks both the screens and ServiceStandin's tables, since balance changes happen on the server
 * side. ServiceStandin.answerNext replaces the next answer of one service, so refusals, partial
 * rows and unparseable bodies can be slipped in between normal pages. offline() and online() cut
 * and restore the network. Lists page by ten, so twelve rows take one refresh and one load.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.ChongzhiActivity;
import com.weltemex.peixian.classify.activity.MingxiActivity;
import com.weltemex.peixian.classify.activity.ShowImageActivity;
import com.weltemex.peixian.classify.activity.SystemActivity;
import com.weltemex.peixian.classify.activity.TixianActivity;
import com.weltemex.peixian.classify.activity.TixianMingxiActivity;
import com.weltemex.peixian.classify.activity.ZhanghuYuerActivity;
import com.weltemex.peixian.classify.view.MyGridView;
import com.weltemex.peixian.classify.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends TestSupport {

	@Test
	public void withdrawLowersTheBalance() {
		loginAs("1");
		ActivityController<ZhanghuYuerActivity> c = Robolectric.buildActivity(ZhanghuYuerActivity.class).setup();
		ZhanghuYuerActivity yue = c.get();
		TextView jine = yue.findViewById(R.id.jine);
		// The balance is shown with ￥ and two decimals; waitFor covers the request finishing on a
		// worker thread.
		waitFor(() -> jine.getText().toString().equals("￥100.00"));
		yue.findViewById(R.id.tixian).performClick();
		// The intent from the tixian button is passed on, so TixianActivity gets whatever extras
		// ZhanghuYuerActivity put in it.
		Intent next = shadowOf(yue).getNextStartedActivity();
		TixianActivity tixian = Robolectric.buildActivity(TixianActivity.class, next).setup().get();
		MyGridView grid = tixian.findViewById(R.id.gv_type);
		// Waits for the four amounts the grid loads before typing and submitting.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		((EditText) tixian.findViewById(R.id.zhanghu)).setText("6222000011112222");
		// No amount is tapped, yet the balance drops from 100 to 50, so the grid starts with an
		// amount of 50 chosen.
		tixian.findViewById(R.id.submit_btn).performClick();
		waitFor(tixian::isFinishing);
		assertEquals("申请成功，等待审核处理", ShadowToast.getTextOfLatestToast());
		assertEquals(50.0, row("users", "1").optDouble("balance"), 0.001);
		// Restarting the same controller reloads the balance into the same jine view.
		c.pause().stop().start();
		waitFor(() -> jine.getText().toString().equals("￥50.00"));
		TixianMingxiActivity list = Robolectric.buildActivity(TixianMingxiActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.listview);
		// The new withdrawal is the only row in the withdrawal list.
		waitFor(() -> lv.getAdapter().getCount() == 1);
	}

	@Test
	public void withdrawalRefusedWithoutAccountOrAboveTheBalance() {
		loginAs("1");
		TixianActivity tixian = Robolectric.buildActivity(TixianActivity.class,
				new Intent().putExtra("money", 100.0)).setup().get();
		MyGridView grid = tixian.findViewById(R.id.gv_type);
		waitFor(() -> grid.getAdapter().getCount() == 4);
		// With no account typed, the submit is refused before any amount check.
		tixian.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入提现账户", ShadowToast.getTextOfLatestToast());
		((EditText) tixian.findViewById(R.id.zhanghu)).setText("6222000011112222");
		// Amount 2 is refused as above the balance, so it is worth more than the 100.0 passed as
		// money.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		tixian.findViewById(R.id.submit_btn).performClick();
		assertEquals("提现金额大于余额,请重新选择", ShadowToast.getTextOfLatestToast());
		// Neither refusal reached the server: no withdrawal is stored and the balance is
		// unchanged.
		assertTrue(ServiceStandin.table("withdrawals").isEmpty());
		assertEquals(100.0, row("users", "1").optDouble("balance"), 0.001);
	}

	@Test
	public void entriesPageByTen() {
		loginAs("1");
		// Twelve entries of user 1, with distinct times from 10:10 to 10:21.
		for (int i = 0; i < 12; i++) {
			ServiceStandin.table("entries").add(new JSONObject(Map.of("userid", "1", "date", "2016-06-01 10:" + (10 + i),
					"jine", "1.00", "type", "充值", "state", "1")));
		}
		MingxiActivity mingxi = Robolectric.buildActivity(MingxiActivity.class).setup().get();
		ListView lv = mingxi.findViewById(R.id.listview);
		// The first page holds ten. The first pull up loads the last two, and a further pull finds
		// no more rows and says so in a toast.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		pullUp(mingxi.findViewById(R.id.listview));
		waitFor(() -> lv.getAdapter().getCount() == 12);
		pullUp(mingxi.findViewById(R.id.listview));
		assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyAmountListOpensTheWithdrawalWithNoAmountChosen() {
		loginAs("1");
		// An empty list of amounts.
		ServiceStandin.answerNext("tixianset", "{\"resultstutas\":true,\"resultmessage\":\"\",\"result\":[]}");
		TixianActivity tixian = Robolectric.buildActivity(TixianActivity.class,
				new Intent().putExtra("money", 100.0)).setup().get();
		// Waits until the dialog shown while loading is dismissed, that is, until the empty answer
		// has been handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((MyGridView) tixian.findViewById(R.id.gv_type)).getAdapter().getCount());
		type(tixian, R.id.zhanghu, "6222000011112222");
		tixian.findViewById(R.id.submit_btn).performClick();
		// With no amount chosen, the submit is refused and nothing reaches the server.
		assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
		assertTrue(ServiceStandin.table("withdrawals").isEmpty());
	}

	@Test
	public void withdrawalListEndsAFailedRefreshOrLoadAndLoadsThatPageAgain() {
		loginAs("1");
		for (int i = 0; i < 12; i++) {
			ServiceStandin.table("withdrawals").add(new JSONObject(Map.of("userid", "1", "date", "2016-06-01 10:" + (10 + i),
					"jine", "50.00", "type", "审核通过")));
		}
		// A refusal of the first page: the head shows 刷新失败 and the server's resultmessage becomes
		// the toast.
		ServiceStandin.answerNext("tixianlist", "{\"resultstutas\":false,\"resultmessage\":\"查询失败\"}");
		TixianMingxiActivity refused = Robolectric.buildActivity(TixianMingxiActivity.class).setup().get();
		waitFor(() -> text(refused, R.id.state_tv).equals("刷新失败"));
		assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
		// a row lacking its fields after a whole one: the list shows what was read
		ServiceStandin.answerNext("tixianlist", "{\"resultstutas\":true,\"resultmessage\":\"\",\"result\":{\"balancelist\":"
				+ "[{\"date\":\"2016-06-01 10:10\",\"jine\":\"50.00\",\"type\":\"审核通过\"},{}]}}");
		TixianMingxiActivity partial = Robolectric.buildActivity(TixianMingxiActivity.class).setup().get();
		// The empty second row fails the refresh as a whole, even though the first row stays.
		waitFor(() -> text(partial, R.id.state_tv).equals("刷新失败"));
		assertEquals(1, ((ListView) partial.findViewById(R.id.listview)).getCount());
		// No answer is queued, so this list gets ServiceStandin's own rows: a first page of ten.
		TixianMingxiActivity list = Robolectric.buildActivity(TixianMingxiActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// The page 2 load fails for lack of network: the foot shows 加载失败 and the network toast
		// appears.
		offline();
		pullUp(lv);
		waitFor(() -> text(list, R.id.loadstate_tv).equals("加载失败"));
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		online();
		// A refusal and then an unparseable body each fail the same page 2 load again.
		ServiceStandin.answerNext("tixianlist", "{\"resultstutas\":false,\"resultmessage\":\"查询失败\"}");
		pullUp(lv);
		waitFor(() -> text(list, R.id.loadstate_tv).equals("加载失败") && "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		ServiceStandin.answerNext("tixianlist", "not json");
		pullUp(lv);
		waitFor(() -> text(list, R.id.loadstate_tv).equals("加载失败"));
		// Nothing is injected now and page 2 loads. The failed loads did not advance the page, so
		// the count reaches exactly 12.
		pullUp(lv);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		// A new list opened offline fails its refresh and shows the network toast.
		offline();
		TixianMingxiActivity down = Robolectric.buildActivity(TixianMingxiActivity.class).setup().get();
		waitFor(() -> text(down, R.id.state_tv).equals("刷新失败"));
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void balanceEntriesEndAFailedRefreshOrLoadAndLoadThatPageAgain() {
		loginAs("1");
		for (int i = 0; i < 12; i++) {
			ServiceStandin.table("entries").add(new JSONObject(Map.of("userid", "1", "date", "2016-06-01 10:" + (10 + i),
					"jine", "1.00", "type", "充值", "state", "1")));
		}
		// A success answer with no balancelist in result still fails the refresh.
		ServiceStandin.answerNext("AccountBalance", "{\"resultstutas\":true,\"resultmessage\":\"\",\"result\":{}}");
		MingxiActivity broken = Robolectric.buildActivity(MingxiActivity.class).setup().get();
		waitFor(() -> text(broken, R.id.state_tv).equals("刷新失败"));
		// a row lacking its fields after a whole one: the list shows what was read
		ServiceStandin.answerNext("AccountBalance", "{\"resultstutas\":true,\"resultmessage\":\"\",\"result\":{\"balancelist\":"
				+ "[{\"date\":\"2016-06-01 10:10\",\"jine\":\"1.00\",\"type\":\"充值\",\"state\":\"1\"},{}]}}");
		MingxiActivity partial = Robolectric.buildActivity(MingxiActivity.class).setup().get();
		waitFor(() -> text(partial, R.id.state_tv).equals("刷新失败"));
		assertEquals(1, ((ListView) partial.findViewById(R.id.listview)).getCount());
		MingxiActivity mingxi = Robolectric.buildActivity(MingxiActivity.class).setup().get();
		ListView lv = mingxi.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// Entries go through the same round of failures on page 2 (refusal, no network,
		// unparseable body), then a good load of the last two rows.
		ServiceStandin.answerNext("AccountBalance", "{\"resultstutas\":false,\"resultmessage\":\"查询失败\"}");
		pullUp(lv);
		waitFor(() -> text(mingxi, R.id.loadstate_tv).equals("加载失败"));
		offline();
		pullUp(lv);
		waitFor(() -> text(mingxi, R.id.loadstate_tv).equals("加载失败"));
		online();
		ServiceStandin.answerNext("AccountBalance", "not json");
		pullUp(lv);
		waitFor(() -> text(mingxi, R.id.loadstate_tv).equals("加载失败"));
		pullUp(lv);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		offline();
		MingxiActivity down = Robolectric.buildActivity(MingxiActivity.class).setup().get();
		waitFor(() -> text(down, R.id.state_tv).equals("刷新失败"));
	}

	@Test
	public void topUpByWeixinOrAlipayUnpaidKeepsTheBalance() {
		loginAs("1");
		ChongzhiActivity chongzhi = Robolectric.buildActivity(ChongzhiActivity.class).setup().get();
		// An empty price is refused before any payment starts.
		chongzhi.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) chongzhi.findViewById(R.id.price)).setText("30");
		// With 30 entered and WeChat as the default, submitting starts WXPayEntryActivity.
		chongzhi.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> shadowOf(chongzhi).peekNextStartedActivity() != null);
		Intent weixin = shadowOf(chongzhi).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), weixin.getComponent().getClassName());
		// Running it with that intent ends in 已取消支付, the unpaid case.
		Robolectric.buildActivity(WXPayEntryActivity.class, weixin).setup();
		waitFor(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// Alipay is chosen instead. PayTask answers that the user cancelled (answerPaid is never
		// set here), which gives the same toast.
		chongzhi.findViewById(R.id.rl_zhifubao).performClick();
		chongzhi.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
		// Unpaid top-ups change nothing: the balance stays at 100 and no entry is added.
		assertEquals(100.0, row("users", "1").optDouble("balance"), 0.001);
		assertTrue(ServiceStandin.table("entries").isEmpty());
	}

	@Test
	public void balanceRowOfTheSettingsShowsThreePictures() {
		loginAs("1");
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		system.findViewById(R.id.zhanghuyue).performClick();
		Intent next = shadowOf(system).getNextStartedActivity();
		ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, next).setup().get();
		ViewPager pager = show.findViewById(R.id.cbLoopViewPager);
		// Three pages are in the pager. The first image's drawable is set asynchronously, hence
		// the wait.
		assertEquals(3, pager.getAdapter().getCount());
		waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
	}

}
