/*
 * Robolectric tests drive the merchants tab of MainPageActivity, the shop page
 * ShangjiaDetailActivity with its product, post and introduction fragments,
 * ShopInfomationActivity, WSCListActivity and ProductDetailActivity, then check list adapters,
 * view texts, toasts, dialogs and started intents. Data comes from rows put into ServiceStandin
 * tables on top of rows the assertions expect to be there already, such as shop 1 沛县老字号 and
 * products 1 to 3. Helpers seed rows, fix the device position and open screens, and every check of
 * a server reply goes through waitFor because replies arrive asynchronously. Failures are forced
 * with ServiceStandin.answerNext, which replaces only the next reply of one named call, or with
 * offline and online.
 */
package com.weltemex.peixian.classify;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.LoginActivity;
import com.weltemex.peixian.classify.activity.MainPageActivity;
import com.weltemex.peixian.classify.activity.OrderquerenActivity;
import com.weltemex.peixian.classify.activity.ProductDetailActivity;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.activity.ShopInfomationActivity;
import com.weltemex.peixian.classify.activity.WSCListActivity;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.fragment.DianpujieshaoFragment;
import com.weltemex.peixian.classify.fragment.FabuFragment;
import com.weltemex.peixian.classify.fragment.ProductFragment;
import com.weltemex.peixian.classify.model.HomeproductListModel;
import com.weltemex.peixian.classify.model.ShangjiaModel;
import com.weltemex.peixian.classify.model.productListModel;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

/** Merchants tab, shop page, shop information, mall class and product detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends TestSupport {

	/** A shop in town 101, open, of a category, at a position. */
	private static void shop(int id, String name, String category, double lng, double lat) throws Exception {
		// Ids go in as strings and coordinates as numbers; every shop added here has userid 2, is
		// open and lies in town 101, so a test that needs one elsewhere edits its row afterwards.
		ServiceStandin.table("shops").add(new JSONObject().put("id", String.valueOf(id)).put("userid", "2").put("name", name)
				.put("category", category).put("intro", "简介").put("tel", "13800000002").put("contact", "李").put("address", "沛县")
				.put("longitude", lng).put("latitude", lat).put("avatar", "").put("townid", "101").put("open", "1"));
	}

	/** The device stands near (116.90, 34.70), as the Baidu location stand-in reports it. */
	private static void locate() {
		// The fix lies 0.001 degree north and east of (116.90, 34.70), about 111 m north and 91 m
		// east, so about 143 m away, which is the 143m the first test expects for 近处超市.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(34.701);
		here.setLongitude(116.901);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider gets a last known position.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/**
	 * The town is set before the activity starts because the shop list is read per town; the wait
	 * needs lv_type to exist, since it appears only once the tab opens, and to hold a row, so this
	 * helper suits only tests whose first reply succeeds.
	 */
	private static MainPageActivity merchantsTab() {
		PeixianApp.setTownid("101");
		MainPageActivity a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		a.findViewById(R.id.ll_shangjia).performClick();
		waitFor(() -> a.findViewById(R.id.lv_type) != null && ((ListView) a.findViewById(R.id.lv_type)).getCount() > 0);
		return a;
	}

	private static String shopName(ListView list, int i) {
		// The adapter's items are ShangjiaModel objects, and getTitle holds the shop's name.
		return ((ShangjiaModel) list.getAdapter().getItem(i)).getTitle();
	}

	@Test
	public void merchantsNearestFirstFilteredAndOpened() throws Exception {
		shop(2, "近处超市", "2", 116.90, 34.70);
		shop(3, "远处饭店", "1", 117.20, 34.90);
		shop(4, "丰县小店", "2", 116.90, 34.70);
		// Moving shop 4 to town 201 drops it from town 101's list, so the three rows are shops 2
		// and 3 plus shop 1.
		row("shops", "4").put("townid", "201");
		locate();
		MainPageActivity a = merchantsTab();
		ListView list = (ListView) a.findViewById(R.id.lv_type);
		assertEquals(3, list.getCount());
		assertEquals("近处超市", shopName(list, 0));
		assertEquals("143m", ((ShangjiaModel) list.getAdapter().getItem(0)).getDistance());

		View menu = a.findViewById(R.id.dropDownMenu);
		// Clicking a tab label opens its drop-down, and listWith finds that open list by an entry
		// it offers.
		text(menu, "按时间").performClick();
		shadowOf(listWith(menu, "发布时间倒序")).performItemClick(2);
		// A new sort sends a new request, so the order is awaited rather than read at once; by
		// time, 远处饭店 comes before 近处超市.
		waitFor(() -> shopName(list, 0).equals("远处饭店"));
		assertEquals("近处超市", shopName(list, 1));
		text(menu, "按距离").performClick();
		shadowOf(listWith(menu, "由远到近")).performItemClick(2);
		waitFor(() -> shopName(list, 1).equals("沛县老字号"));
		assertEquals("远处饭店", shopName(list, 0));
		// Once a distance order is chosen the tab no longer carries the label 按距离, so searching
		// for it finds nothing.
		assertNull(text(menu, "按距离"));

		text(menu, "按类别").performClick();
		// Row 1 of the category list keeps two shops: 远处饭店, added with category "1", and shop 1;
		// 近处超市 of category "2" drops out.
		shadowOf((ListView) a.findViewById(R.id.lv_type_right)).performItemClick(1);
		waitFor(() -> list.getCount() == 2);
		assertEquals("远处饭店", shopName(list, 0));
		assertEquals("沛县老字号", shopName(list, 1));

		// Row 1 is shop 1, so the shop page is opened with shopid and userid both "1".
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShangjiaDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("shopid"));
		assertEquals("1", next.getStringExtra("userid"));
	}

	@Test
	public void merchantsPageByTwenty() throws Exception {
		// Each shop lies 0.01 degree further east, so 店23 is the farthest; with shop 1 that makes
		// 25 shops, a first page of 20 and a second of 5.
		for (int i = 0; i < 24; i++) {
			shop(10 + i, "店" + i, "4", 116.90 + i * 0.01, 34.70);
		}
		locate();
		MainPageActivity a = merchantsTab();
		ListView list = (ListView) a.findViewById(R.id.lv_type);
		assertEquals(20, list.getCount());
		pullUp(list);
		waitFor(() -> list.getCount() == 25);
		assertEquals("店23", shopName(list, 24));
		pullUp(list);
		// A pull past the last page only shows a toast and leaves the 25 rows as they were.
		waitFor(() -> "当前已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, list.getCount());
	}

	/** Eleven basins of shop 1 in mall class 2, one more than a page. */
	private static void basins() throws Exception {
		// Ids run 20 to 30, all at price 5 and subid 104, eleven rows against a page of ten.
		for (int i = 0; i < 11; i++) {
			ServiceStandin.table("products").add(new JSONObject().put("id", String.valueOf(20 + i)).put("shopid", "1").put("mallid", "2")
					.put("subid", "104").put("title", "脸盆" + i).put("content", "c").put("price", 5).put("sold", 0).put("img", "").put("contentpic", ""));
		}
	}

	private static String string(int id) {
		// Resolving the resource lets failure texts be compared with exactly what the app shows.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A refresh or load-more whose reply fails ends as failed, and the next pull asks for the same page again. */
	@Test
	public void merchantsFailedPullsEnd() throws Exception {
		for (int i = 0; i < 24; i++) {
			shop(10 + i, "店" + i, "4", 116.90 + i * 0.01, 34.70);
		}
		// Only the first MerchantsList reply fails; later requests read the seeded table.
		ServiceStandin.answerNext("MerchantsList", "{\"resultstutas\":false,\"resultmessage\":\"查询失败\"}");
		PeixianApp.setTownid("101");
		MainPageActivity a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		a.findViewById(R.id.ll_shangjia).performClick();
		// The refresh header's state text turning to refresh_fail marks the end of the failed
		// first load.
		waitFor(() -> a.findViewById(R.id.lv_type) != null
				&& string(R.string.refresh_fail).equals(pullText(a.findViewById(R.id.lv_type), R.id.state_tv)));
		ListView list = (ListView) a.findViewById(R.id.lv_type);
		assertEquals(0, list.getCount());

		View menu = a.findViewById(R.id.dropDownMenu);
		text(menu, "按时间").performClick();
		// Choosing a sort sends a fresh first-page request, which now succeeds with 20 shops.
		shadowOf(listWith(menu, "发布时间倒序")).performItemClick(0);
		waitFor(() -> list.getCount() == 20);
		// An unreadable reply and, after it, a request made offline must both end the load-more as
		// failed.
		ServiceStandin.answerNext("MerchantsList", "not json");
		pullUp(list);
		waitFor(() -> string(R.string.load_fail).equals(pullText(list, R.id.loadstate_tv)));
		offline();
		pullUp(list);
		waitFor(() -> string(R.string.load_fail).equals(pullText(list, R.id.loadstate_tv)));
		online();
		pullUp(list);
		// Ending at 25 rows with 店23 last shows that after two failures the second page was asked
		// for again, not a third.
		waitFor(() -> list.getCount() == 25);
		assertEquals("店23", shopName(list, 24));
	}

	/** The merchants tab stops asking for the position once its screen is gone. */
	@Test
	public void merchantsStopLocatingWhenClosed() {
		locate();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		PeixianApp.setTownid("101");
		ActivityController<MainPageActivity> c = Robolectric.buildActivity(MainPageActivity.class).setup();
		c.get().findViewById(R.id.ll_shangjia).performClick();
		waitFor(() -> c.get().findViewById(R.id.lv_type) != null && ((ListView) c.get().findViewById(R.id.lv_type)).getCount() > 0);
		// At least one location listener is registered while the merchants tab is showing, and
		// after pause, stop and destroy none is left.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().size() > 0);
		c.pause().stop().destroy();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
	}

	/**
	 * Returns the view of the first attached fragment of the given class, or null before such a
	 * fragment has been added.
	 */
	private static View fragmentView(FragmentActivity a, Class<?> kind) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	private static ShangjiaDetailActivity shopPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangjiaDetailActivity.class)
				.putExtra("shopid", "1").putExtra("userid", "1");
		ShangjiaDetailActivity a = Robolectric.buildActivity(ShangjiaDetailActivity.class, intent).setup().get();
		// getChildCount counts laid-out row views, so waiting for three makes getChildAt safe in
		// tap.
		waitFor(() -> ((ListView) fragmentView(a, ProductFragment.class).findViewById(R.id.listview)).getChildCount() == 3);
		return a;
	}

	/** The + or - of the shop page's product row. */
	private static void tap(ShangjiaDetailActivity a, int row, int button) {
		((ListView) fragmentView(a, ProductFragment.class).findViewById(R.id.listview)).getChildAt(row).findViewById(button).performClick();
	}

	@Test
	public void shopPageProductsPostsIntroductionAndCall() throws Exception {
		// A post by user 1, the owner of shop 1, in town 101, so the shop's post tab lists exactly
		// one row.
		ServiceStandin.table("posts").add(new JSONObject().put("id", "50").put("userid", "1").put("subid", "3").put("title", "老字号招人")
				.put("content", "c").put("tel", "").put("img", "").put("time", "2016-05-03 09:00").put("townid", "101"));
		loginAs("2");
		ShangjiaDetailActivity a = shopPage();
		assertEquals("沛县老字号", ((TextView) a.findViewById(R.id.name)).getText().toString());
		// Row 0 gets one and row 2 gets three minus one, two.
		tap(a, 0, R.id.add);
		for (int i = 0; i < 3; i++) {
			tap(a, 2, R.id.add);
		}
		tap(a, 2, R.id.subtraction);
		View products = fragmentView(a, ProductFragment.class);
		assertEquals("3件商品", ((TextView) products.findViewById(R.id.xuanzhongcount)).getText().toString());
		// Row prices are 68.00, 25.00 and 9.90, so 1 × 68.00 + 2 × 9.90 = 87.80.
		assertEquals("87.80", ((TextView) products.findViewById(R.id.zongji)).getText().toString());
		products.findViewById(R.id.goumai).performClick();
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderquerenActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1", buy.getStringExtra("shopid"));
		assertEquals("沛县老字号", buy.getStringExtra("shopname"));
		assertEquals("87.80", buy.getStringExtra("zongji"));
		@SuppressWarnings("unchecked")
		List<productListModel> chosen = (List<productListModel>) buy.getSerializableExtra("model");
		// Only rows with a nonzero count are passed on, two here, the second being row 2 with
		// count 2.
		assertEquals(2, chosen.size());
		assertEquals("2", chosen.get(1).getCount());

		a.findViewById(R.id.fabuall).performClick();
		waitFor(() -> ((ListView) fragmentView(a, FabuFragment.class).findViewById(R.id.listview)).getCount() == 1);

		a.findViewById(R.id.dianouall).performClick();
		// The introduction fragment appears only after its tab is clicked, so it is awaited.
		waitFor(() -> fragmentView(a, DianpujieshaoFragment.class) != null);
		View intro = fragmentView(a, DianpujieshaoFragment.class);
		assertEquals("沛县特产，当天现做。", ((TextView) intro.findViewById(R.id.jianjie)).getText().toString());
		assertEquals("沛县汉兴路1号", ((TextView) intro.findViewById(R.id.dizhi)).getText().toString());
		intro.findViewById(R.id.bodaphone).performClick();
		// The call button first shows a confirm dialog, and only its positive button starts
		// ACTION_CALL with the shop's phone.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void shopPageBuyNeedsLoginAndAProduct() {
		// No login here, so buying sends the user to LoginActivity.
		ShangjiaDetailActivity a = shopPage();
		View goumai = fragmentView(a, ProductFragment.class).findViewById(R.id.goumai);
		goumai.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		loginAs("2");
		tap(a, 0, R.id.subtraction);
		// Minus at zero only toasts and keeps the count at zero.
		assertEquals("该商品不可以在减少了", ShadowToast.getTextOfLatestToast());
		tap(a, 0, R.id.add);
		// Plus then minus brings the row back to zero, so buying is refused with a toast and
		// starts nothing.
		tap(a, 0, R.id.subtraction);
		goumai.performClick();
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Each row's box shows its own product's count, and choosing a product leaves its sold count alone. */
	@Test
	public void shopPageRowsKeepTheirOwnCounts() {
		loginAs("2");
		ShangjiaDetailActivity a = shopPage();
		View products = fragmentView(a, ProductFragment.class);
		ListView list = (ListView) products.findViewById(R.id.listview);
		BaseAdapter adapter = (BaseAdapter) list.getAdapter();
		tap(a, 0, R.id.add);
		assertEquals("12", ((productListModel) adapter.getItem(0)).getCount());

		// Hands row 0's view to getView for position 1, as list recycling would; the box must show
		// product 2's 0, not the 1 row 0 had.
		View row = adapter.getView(1, list.getChildAt(0), list);
		assertEquals("冬桃（5斤装）", text(row, R.id.introduce));
		assertEquals("0", text(row, R.id.number_edt));
		// A click on the rebound view counts for product 2.
		row.findViewById(R.id.add).performClick();
		assertEquals("1", text(row, R.id.number_edt));
		((TextView) list.getChildAt(2).findViewById(R.id.number_edt)).setText("");
		tap(a, 2, R.id.add);
		assertEquals("1", text(list.getChildAt(2), R.id.number_edt));

		// Rebinding every row and idling the main looper lays the list out again, so the rows show
		// the counts their models hold.
		adapter.notifyDataSetChanged();
		shadowOf(getMainLooper()).idle();
		assertEquals("已售12件", text(list.getChildAt(0), R.id.xiaoshou));
		assertEquals("1", text(list.getChildAt(0), R.id.number_edt));
		assertEquals("1", text(list.getChildAt(1), R.id.number_edt));
		assertEquals("3件商品", text(products, R.id.xuanzhongcount));
		// One of each: 68.00 + 25.00 + 9.90 = 102.90.
		assertEquals("102.90", text(products, R.id.zongji));
		products.findViewById(R.id.goumai).performClick();
		@SuppressWarnings("unchecked")
		List<productListModel> chosen = (List<productListModel>) next(a).getSerializableExtra("model");
		assertEquals(3, chosen.size());
		for (int i = 0; i < 3; i++) {
			// Rows reach the order in row order, ids 1, 2 and 3, each with count 1.
			assertEquals(String.valueOf(i + 1), chosen.get(i).getId());
			assertEquals("1", chosen.get(i).getCount());
		}
	}

	/** A shop page whose shop can't be read shows no other shop's details and calls no other shop. */
	@Test
	public void shopPageOfAShopThatFails() {
		// Shop 1 is fully loaded first, so anything left over from it would show on the failing
		// pages.
		ShangjiaDetailActivity first = shopPage();
		waitFor(() -> "沛县老字号".equals(text(first, R.id.name)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangjiaDetailActivity.class)
				.putExtra("shopid", "9").putExtra("userid", "2");
		// Shop 9 is in no table, so its page toasts 店铺不存在.
		ShangjiaDetailActivity a = Robolectric.buildActivity(ShangjiaDetailActivity.class, intent).setup().get();
		waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.imagelianxi).performClick();
		assertEquals("暂无联系电话", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		a.findViewById(R.id.dianouall).performClick();
		waitFor(() -> fragmentView(a, DianpujieshaoFragment.class) != null);
		// Clearing the toast makes the next assertion see a toast from the introduction's call
		// button rather than the earlier one.
		ShadowToast.reset();
		fragmentView(a, DianpujieshaoFragment.class).findViewById(R.id.bodaphone).performClick();
		assertEquals("暂无联系电话", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));

		// The next ShopIntroduction reply carries no name and no introduction, so the page shows
		// data_exception while the introduction stays empty instead of shop 1's text and the phone
		// the reply does carry is shown.
		ServiceStandin.answerNext("ShopIntroduction",
				"{\"resultstutas\":true,\"result\":{\"avatar\":\"\",\"tel\":\"13900000009\",\"contact\":\"赵\",\"address\":\"丰县\"}}");
		intent.putExtra("shopid", "1");
		ShangjiaDetailActivity b = Robolectric.buildActivity(ShangjiaDetailActivity.class, intent).setup().get();
		waitFor(() -> string(R.string.data_exception).equals(ShadowToast.getTextOfLatestToast()));
		b.findViewById(R.id.dianouall).performClick();
		waitFor(() -> fragmentView(b, DianpujieshaoFragment.class) != null);
		View intro = fragmentView(b, DianpujieshaoFragment.class);
		assertEquals("", text(intro, R.id.jianjie));
		assertEquals("13900000009", text(intro, R.id.dianhua));
	}

	/** The shop's posts: a load-more whose reply can't be read ends as failed, and the next pull asks for the same page again. */
	@Test
	public void shopPostsFailedLoadEnds() throws Exception {
		// Six posts by user 1 on six days, one more than a page of five.
		for (int i = 0; i < 6; i++) {
			ServiceStandin.table("posts").add(new JSONObject().put("id", String.valueOf(50 + i)).put("userid", "1").put("subid", "3")
					.put("title", "老字号招人" + i).put("content", "c").put("tel", "").put("img", "").put("time", "2016-05-0" + (i + 1) + " 09:00")
					.put("townid", "101"));
		}
		ShangjiaDetailActivity a = shopPage();
		a.findViewById(R.id.fabuall).performClick();
		ListView list = (ListView) fragmentView(a, FabuFragment.class).findViewById(R.id.listview);
		waitFor(() -> list.getCount() == 5);
		ServiceStandin.answerNext("MyReleaseInfo", "not json");
		pullUp(list);
		waitFor(() -> string(R.string.load_fail).equals(pullText(list, R.id.loadstate_tv)));
		// The pull after the failed one brings the sixth post, so the same second page was asked
		// for again.
		pullUp(list);
		waitFor(() -> list.getCount() == 6);
	}

	/** The WeChat mall's list: a refresh or load-more whose reply fails ends as failed with a message, and the next pull asks for the same page again. */
	@Test
	public void mallClassFailedPullsEnd() throws Exception {
		basins();
		PeixianApp.setTownid("101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WSCListActivity.class).putExtra("type", "2");
		// Only the first activity's MallInfoList reply fails; the second activity below reads the
		// table.
		ServiceStandin.answerNext("MallInfoList", "{\"resultstutas\":false,\"resultmessage\":\"查询失败\"}");
		WSCListActivity failed = Robolectric.buildActivity(WSCListActivity.class, intent).setup().get();
		waitFor(() -> string(R.string.refresh_fail).equals(pullText(failed.findViewById(R.id.fabulist), R.id.state_tv)));
		assertEquals(string(R.string.data_exception), ShadowToast.getTextOfLatestToast());

		WSCListActivity a = Robolectric.buildActivity(WSCListActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.fabulist);
		waitFor(() -> list.getCount() == 10);
		ServiceStandin.answerNext("MallInfoList", "not json");
		pullUp(list);
		waitFor(() -> string(R.string.load_fail).equals(pullText(list, R.id.loadstate_tv)));
		// An unreadable reply toasts data_exception, and an offline request toasts network_error.
		assertEquals(string(R.string.data_exception), ShadowToast.getTextOfLatestToast());
		offline();
		pullUp(list);
		waitFor(() -> string(R.string.load_fail).equals(pullText(list, R.id.loadstate_tv)));
		assertEquals(string(R.string.network_error), ShadowToast.getTextOfLatestToast());
		online();
		pullUp(list);
		// Twelve rows, the eleven basins plus one other product, show the second page was asked
		// for again after the failures.
		waitFor(() -> list.getCount() == 12);
	}

	@Test
	public void shopInformation() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopInfomationActivity.class).putExtra("shopid", "1");
		ShopInfomationActivity a = Robolectric.buildActivity(ShopInfomationActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.shopname)).getText().toString().equals("沛县老字号"));
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.dianhua)).getText().toString());
		assertEquals("王先生", ((TextView) a.findViewById(R.id.lianxiren)).getText().toString());
		assertEquals("沛县特产，当天现做。", ((TextView) a.findViewById(R.id.jianjie)).getText().toString());

		// The same intent is reused with only shopid changed, to a shop that is not in the table.
		intent.putExtra("shopid", "9");
		Robolectric.buildActivity(ShopInfomationActivity.class, intent).setup();
		waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mallClassPagesAndFilters() throws Exception {
		basins();
		PeixianApp.setTownid("101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WSCListActivity.class).putExtra("type", "2");
		WSCListActivity a = Robolectric.buildActivity(WSCListActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.fabulist);
		GridView types = (GridView) a.findViewById(R.id.gv_type);
		waitFor(() -> list.getCount() == 10 && types.getCount() == 2);
		// The pull brings the two rows past the first ten.
		pullUp(list);
		waitFor(() -> list.getCount() == 12);
		// Type 0 leaves only 纯棉毛巾, so the basins' subid 104 is not that type.
		shadowOf(types).performItemClick(0);
		waitFor(() -> list.getCount() == 1);
		assertEquals("纯棉毛巾", ((HomeproductListModel) list.getAdapter().getItem(0)).getContent());
	}

	private static ProductDetailActivity product(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", id).putExtra("userid", "1");
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		// A filled shop name marks that the product's reply has arrived.
		waitFor(() -> ((TextView) a.findViewById(R.id.shopname)).getText().length() > 0);
		return a;
	}

	@Test
	public void productDetailQuantityAndBuy() {
		loginAs("2");
		ProductDetailActivity a = product("1");
		assertEquals("沛县狗肉（500克）", ((TextView) a.findViewById(R.id.productname)).getText().toString());
		assertEquals("68.00", ((TextView) a.findViewById(R.id.danjia)).getText().toString());
		assertEquals("已售12件", ((TextView) a.findViewById(R.id.yishou)).getText().toString());
		a.findViewById(R.id.add).performClick();
		// Two clicks from zero give 2, and 2 × 68.00 = 136.00.
		a.findViewById(R.id.add).performClick();
		assertEquals("2", ((TextView) a.findViewById(R.id.number_edt)).getText().toString());
		a.findViewById(R.id.goumai).performClick();
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderquerenActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1", buy.getStringExtra("shopid"));
		assertEquals("136.00", buy.getStringExtra("zongji"));
		@SuppressWarnings("unchecked")
		List<productListModel> chosen = (List<productListModel>) buy.getSerializableExtra("model");
		assertEquals(1, chosen.size());
		assertEquals("2", chosen.get(0).getCount());
	}

	/** Leaving a product without buying must not carry it, or its quantity, to the next product. */
	@Test
	public void productDetailStartsWithNothingChosen() {
		loginAs("2");
		ProductDetailActivity first = product("1");
		first.findViewById(R.id.add).performClick();
		// Product 1 is chosen once and its screen closed without buying.
		first.finish();
		ProductDetailActivity a = product("2");
		// Product 2 starts at zero, so buying is refused until plus is clicked.
		a.findViewById(R.id.goumai).performClick();
		assertEquals("请选择购买数量", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.add).performClick();
		a.findViewById(R.id.goumai).performClick();
		@SuppressWarnings("unchecked")
		List<productListModel> chosen = (List<productListModel>) shadowOf(a).getNextStartedActivity().getSerializableExtra("model");
		assertEquals(1, chosen.size());
		assertEquals("2", chosen.get(0).getId());
		assertEquals("1", chosen.get(0).getCount());
	}

	@Test
	public void productDetailThatFailedToLoadCallsNoOne() {
		offline();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "1").putExtra("userid", "1");
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		// Offline, the load fails; waiting for the loading dialog to close marks its end.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.lianxi).performClick();
		// With no product loaded, the contact button opens no dialog and starts nothing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(next(a));
	}

	/** A quantity typed into the field, or an empty field, counts from there; the order and its total follow. */
	@Test
	public void productDetailTypedQuantity() {
		loginAs("2");
		ProductDetailActivity a = product("1");
		type(a, R.id.number_edt, "5");
		// The count goes on from the typed 5 to 6, so 6 × 68.00 = 408.00.
		a.findViewById(R.id.add).performClick();
		assertEquals("6", text(a, R.id.number_edt));
		a.findViewById(R.id.goumai).performClick();
		Intent buy = next(a);
		assertEquals("408.00", buy.getStringExtra("zongji"));
		@SuppressWarnings("unchecked")
		List<productListModel> chosen = (List<productListModel>) buy.getSerializableExtra("model");
		assertEquals(1, chosen.size());
		assertEquals("6", chosen.get(0).getCount());
		a.finish();

		ProductDetailActivity b = product("2");
		type(b, R.id.number_edt, "3");
		// Typed 3 minus one gives 2; an emptied field plus one gives 1, so 1 × 25.00 = 25.00.
		b.findViewById(R.id.subtraction).performClick();
		assertEquals("2", text(b, R.id.number_edt));
		type(b, R.id.number_edt, "");
		b.findViewById(R.id.add).performClick();
		assertEquals("1", text(b, R.id.number_edt));
		b.findViewById(R.id.goumai).performClick();
		buy = next(b);
		assertEquals("25.00", buy.getStringExtra("zongji"));
		@SuppressWarnings("unchecked")
		List<productListModel> chosen2 = (List<productListModel>) buy.getSerializableExtra("model");
		assertEquals(1, chosen2.size());
		assertEquals("2", chosen2.get(0).getId());
		assertEquals("1", chosen2.get(0).getCount());
	}

	/** The drop-down list that offers the item. */
	static ListView listWith(View root, String item) {
		// Each adapter item is compared by its String.valueOf, so this finds lists whose items
		// print as their labels.
		if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
			for (int i = 0; i < ((ListView) root).getAdapter().getCount(); i++) {
				if (item.equals(String.valueOf(((ListView) root).getAdapter().getItem(i)))) {
					return (ListView) root;
				}
			}
		}
		// Depth first: the view itself is checked before its children, and the first match found
		// is returned, or null when none matches.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView l = listWith(((ViewGroup) root).getChildAt(i), item);
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first TextView, the root included, whose text equals s exactly;
	 * null when no view matches.
	 */
	static View text(View root, String s) {
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = text(((ViewGroup) root).getChildAt(i), s);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
