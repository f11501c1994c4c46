/*
 * Exercises browsing: the home tab's taps, filtering by town, class and service-kind lists with
 * paging, search, post detail with calling and reporting, a publisher's posts, news, and the my
 * tab's web links. Each test seeds the ServiceStandin "posts" table with post, builds a screen,
 * waits on adapter counts or status texts, and reads extras from the intent that opened returns.
 * Several lists share failedPullsEnd, which drives a list through failed refreshes and load-mores
 * while switching the service off and on and priming refused or unreadable replies. Page sizes
 * show in the counts: class and publisher lists page by 5, service kinds and search by 10.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.FabuDetailActivity;
import com.weltemex.peixian.classify.activity.FabuListActivity;
import com.weltemex.peixian.classify.activity.FaqixinxiActivity;
import com.weltemex.peixian.classify.activity.FeileiListActivity;
import com.weltemex.peixian.classify.activity.FuwuListActivity;
import com.weltemex.peixian.classify.activity.JubaoActivity;
import com.weltemex.peixian.classify.activity.LoginActivity;
import com.weltemex.peixian.classify.activity.LuntanListActivity;
import com.weltemex.peixian.classify.activity.MainPageActivity;
import com.weltemex.peixian.classify.activity.NewsActivity;
import com.weltemex.peixian.classify.activity.ProductDetailActivity;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.activity.SousuoActivity;
import com.weltemex.peixian.classify.activity.WSCListActivity;
import com.weltemex.peixian.classify.activity.WebViewActivity;
import com.weltemex.peixian.classify.app.PeixianApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

/** The home tab, a class of posts, service kinds, a publisher's posts, news and web pages. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends TestSupport {

	/**
	 * A well-formed reply whose status is false, used to make a call fail while online.
	 */
	private static final String REFUSED = "{\"resultstutas\":false,\"resultmessage\":\"暂无数据\"}";

	@Test
	public void homeTabOpensWhatTheUserTaps() throws Exception {
		// User "2", sub class "6", town "101", no images.
		post("2", "6", "房子出租", "101", "");
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		AdapterView<?> posts = home.findViewById(R.id.fabulist);
		AdapterView<?> goods = home.findViewById(R.id.productlist);
		waitFor(() -> posts.getAdapter().getCount() == 1);
		assertEquals("沛县", text(home, R.id.tvCity));
		// Three hot products are expected from the service's product data, apart from the seeded
		// post.
		assertEquals(3, goods.getAdapter().getCount());

		ViewGroup pages = home.findViewById(R.id.cbLoopViewPager);
		// The first banner page starts nothing; the second opens WebViewActivity with a url and a
		// title.
		pages.getChildAt(0).performClick();
		assertNull(next(home));
		pages.getChildAt(1).performClick();
		Intent web = next(home);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.classinfo.example/newinfo.aspx?id=1", web.getStringExtra("url"));
		assertEquals("活动", web.getStringExtra("title"));

		// Both grids pass position plus one as the type: cell 3 gives "4", and cell 1 gives "2".
		tapCell(home, R.id.gv_type, 3);
		assertEquals("4", opened(home, FeileiListActivity.class).getStringExtra("type"));
		tapCell(home, R.id.gv_weishangcheng, 1);
		assertEquals("2", opened(home, WSCListActivity.class).getStringExtra("type"));
		// hot products: sold most first (冬桃 30)
		View product = goods.getAdapter().getView(0, null, goods);
		// Row 0's product area opens product "2"; its shop area opens shop "1".
		product.findViewById(R.id.productlinear).performClick();
		assertEquals("2", opened(home, ProductDetailActivity.class).getStringExtra("id"));
		product.findViewById(R.id.shoplinear).performClick();
		assertEquals("1", opened(home, ShangjiaDetailActivity.class).getStringExtra("shopid"));
		// The post row has the same two areas: the text opens the post, and the poster area opens
		// that user's posts with their name.
		View row = posts.getAdapter().getView(0, null, posts);
		assertEquals("发布于房屋出租", ((TextView) row.findViewById(R.id.fabuleixing)).getText().toString());
		row.findViewById(R.id.productlinear).performClick();
		assertEquals("1", opened(home, FabuDetailActivity.class).getStringExtra("id"));
		row.findViewById(R.id.shoplinear).performClick();
		Intent poster = opened(home, FabuListActivity.class);
		assertEquals("2", poster.getStringExtra("userid"));
		assertEquals("小李", poster.getStringExtra("name"));

		home.findViewById(R.id.shequ).performClick();
		opened(home, LuntanListActivity.class);
		home.findViewById(R.id.rl_message).performClick();
		opened(home, NewsActivity.class);
		home.findViewById(R.id.et_homeSearch).performClick();
		opened(home, SousuoActivity.class);
		home.findViewById(R.id.fangwu).performClick();
		Intent kind = opened(home, FuwuListActivity.class);
		// The fangwu shortcut passes kind "22" together with its name.
		assertEquals("22", kind.getStringExtra("kindid"));
		assertEquals("房屋维修", kind.getStringExtra("kindname"));
	}

	@Test
	public void townPickedOnTheHomeTabServesTheNextPull() throws Exception {
		// Two posts in different towns; with no town picked, both show.
		post("1", "6", "沛城房子出租", "101", "");
		post("1", "10", "龙固招聘司机", "102", "");
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		AdapterView<?> posts = home.findViewById(R.id.fabulist);
		waitFor(() -> posts.getAdapter().getCount() == 2);

		// Town index 1 under the first county is "102"; the next pull-down is expected to return
		// only that town's post.
		home.findViewById(R.id.linear).performClick();
		((NumberPicker) home.findViewById(R.id.options2)).setValue(1);
		home.findViewById(R.id.btnSubmit).performClick();
		assertEquals("龙固镇", text(home, R.id.tvCity));
		assertEquals("102", PeixianApp.getTownid());

		pullDown(home.findViewById(R.id.pullRefreshLayout));
		waitFor(() -> posts.getAdapter().getCount() == 1);
		View row = posts.getAdapter().getView(0, null, posts);
		assertEquals("龙固招聘司机", ((TextView) row.findViewById(R.id.introduce)).getText().toString());
	}

	@Test
	public void classOfPostsFiltersBySubClassAndPages() throws Exception {
		// Sub classes 6 and 7 belong to class "1", whose grid shows 2 of them, while 10 does not;
		// so the class holds 7 posts, a first page of 5 and then 2.
		for (int i = 0; i < 6; i++) {
			post("1", "6", "出租" + i, "101", "");
		}
		post("1", "7", "出售门面", "101", "");
		post("1", "10", "招聘", "101", "");
		Activity list = Robolectric.buildActivity(FeileiListActivity.class, new Intent().putExtra("type", "1")).setup().get();
		AdapterView<?> posts = list.findViewById(R.id.fabulist);
		AdapterView<?> subs = list.findViewById(R.id.gv_type);
		waitFor(() -> posts.getAdapter().getCount() == 5 && subs.getAdapter().getCount() == 2);

		pullUp(posts);
		waitFor(() -> posts.getAdapter().getCount() == 7);
		pullUp(posts);
		// With all 7 loaded, another pull-up only shows the last-page toast.
		assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());

		// Cell 1 narrows the list to the single post of the second sub class.
		tapCell(list, R.id.gv_type, 1);
		waitFor(() -> posts.getAdapter().getCount() == 1);
	}

	@Test
	public void classOfPostsEndsAFailedPullAndLoadsTheSamePageAgain() throws Exception {
		// Seven posts, a first page of 5 and then 2, matching the counts passed to failedPullsEnd.
		for (int i = 0; i < 7; i++) {
			post("1", "6", "出租" + i, "101", "");
		}
		Activity list = Robolectric.buildActivity(FeileiListActivity.class, new Intent().putExtra("type", "1")).setup().get();
		AdapterView<?> posts = list.findViewById(R.id.fabulist);
		AdapterView<?> subs = list.findViewById(R.id.gv_type);
		waitFor(() -> posts.getAdapter().getCount() == 5 && subs.getAdapter().getCount() == 2);
		// Going offline before the pull-down makes the refresh fail, which is the state
		// failedPullsEnd starts from.
		offline();
		pullDown(posts);
		failedPullsEnd(list, posts, 5, 7);
	}

	@Test
	public void publishingFromAClassAsksToLogInFirst() {
		Activity list = Robolectric.buildActivity(FeileiListActivity.class, new Intent().putExtra("type", "1")).setup().get();
		// Logged out, publishing opens LoginActivity; after login it opens the publish form with
		// the class id as "postid".
		list.findViewById(R.id.fabuxinxi).performClick();
		opened(list, LoginActivity.class);
		loginAs("1");
		list.findViewById(R.id.fabuxinxi).performClick();
		assertEquals("1", opened(list, FaqixinxiActivity.class).getStringExtra("postid"));
	}

	@Test
	public void serviceKindFromTheKindsTab() throws Exception {
		// Only the sub class "20" post is expected in that kind's list; the sub class "3" post is
		// not.
		post("2", "20", "24小时开锁", "101", "");
		post("2", "3", "租车", "101", "");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ll_zhoubian).performClick();
		// The peripheral tab becomes the second fragment, and its kind grid is read from that
		// fragment's view.
		waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
		AdapterView<?> kinds = (AdapterView<?>) main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.gv_type);
		waitFor(() -> kinds.getAdapter().getCount() == 6);
		// Grid cell 3 is kind "20".
		kinds.performItemClick(null, 3, 0);
		Intent kind = opened(main, FuwuListActivity.class);
		assertEquals("20", kind.getStringExtra("kindid"));

		Activity list = Robolectric.buildActivity(FuwuListActivity.class, kind).setup().get();
		AdapterView<?> posts = list.findViewById(R.id.listview);
		waitFor(() -> posts.getAdapter().getCount() == 1);
		// The list screen takes its title from the kind name.
		assertEquals("开锁", text(list, R.id.title));
	}

	@Test
	public void serviceKindWithoutPostsSaysSo() {
		Activity list = Robolectric.buildActivity(FuwuListActivity.class,
				new Intent().putExtra("kindid", "4").putExtra("kindname", "驾校")).setup().get();
		// With no posts, ll_buxianshi shows and ll_xianshi is hidden.
		waitFor(() -> list.findViewById(R.id.ll_buxianshi).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.ll_xianshi).getVisibility());
	}

	@Test
	public void serviceKindEndsAFailedPullAndLoadsTheSamePageAgain() throws Exception {
		// Eleven posts: a page of 10, then 1.
		for (int i = 0; i < 11; i++) {
			post("2", "20", "开锁" + i, "101", "");
		}
		// Offline before the screen is built, so the very first load fails and serves as the
		// failed refresh that failedPullsEnd starts from.
		offline();
		Activity list = Robolectric.buildActivity(FuwuListActivity.class,
				new Intent().putExtra("kindid", "20").putExtra("kindname", "开锁")).setup().get();
		failedPullsEnd(list, list.findViewById(R.id.listview), 10, 11);
	}

	@Test
	public void searchRefusesAnEmptyKeyWord() {
		Activity search = Robolectric.buildActivity(SousuoActivity.class).setup().get();
		// The screen finishes its first load, with no posts, before the empty search is tried.
		waitFor(() -> search.findViewById(R.id.ll_buxianshi).getVisibility() == View.VISIBLE);
		search.findViewById(R.id.sousuo).performClick();
		assertEquals("请先输入关键词", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newSearchAfterPagingStartsFromTheFirstPage() throws Exception {
		// Thirteen posts, 12 of them matching the first keyword: the search loads 10, and a
		// pull-up loads the other 2.
		for (int i = 0; i < 12; i++) {
			post("1", "6", "出租房" + i, "101", "");
		}
		post("1", "10", "招聘司机", "101", "");
		Activity search = Robolectric.buildActivity(SousuoActivity.class).setup().get();
		AdapterView<?> posts = search.findViewById(R.id.lv_shoplist);
		// Before any keyword, the screen lists a full page of 10.
		waitFor(() -> posts.getAdapter().getCount() == 10);
		((TextView) search.findViewById(R.id.search)).setText("出租");
		search.findViewById(R.id.sousuo).performClick();
		// The search's dialog closing marks the first result page as loaded.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		pullUp(posts);
		waitFor(() -> posts.getAdapter().getCount() == 12);

		((TextView) search.findViewById(R.id.search)).setText("招聘");
		// A new keyword starts again from page 1, so the single match shows alone rather than
		// joining the 12 rows.
		search.findViewById(R.id.sousuo).performClick();
		waitFor(() -> posts.getAdapter().getCount() == 1);
		View row = posts.getAdapter().getView(0, null, posts);
		assertEquals("招聘司机", ((TextView) row.findViewById(R.id.introduce)).getText().toString());
	}

	@Test
	public void searchEndsAFailedPullAndLoadsTheSamePageAgain() throws Exception {
		// Thirteen posts: a page of 10, then 3.
		for (int i = 0; i < 13; i++) {
			post("1", "6", "出租房" + i, "101", "");
		}
		Activity search = Robolectric.buildActivity(SousuoActivity.class).setup().get();
		AdapterView<?> posts = search.findViewById(R.id.lv_shoplist);
		waitFor(() -> posts.getAdapter().getCount() == 10);
		offline();
		pullDown(posts);
		failedPullsEnd(search, posts, 10, 13);
	}

	@Test
	public void postDetailShowsThePostAndCallsOnlyAfterConfirming() throws Exception {
		// Two comma-separated image paths give the two rows of the detail's image list.
		post("2", "3", "租车", "101", "img/a.png,img/b.png");
		Activity detail = Robolectric.buildActivity(FabuDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
		waitFor(() -> text(detail, R.id.username).equals("小李"));
		assertEquals("租车", text(detail, R.id.shopname));
		assertEquals("2016-06-01 10:00", text(detail, R.id.fabushijian));
		assertEquals("租车，电话联系", text(detail, R.id.fabuneirong));
		assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.listview)).getAdapter().getCount());

		detail.findViewById(R.id.lianxi).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// Only the dialog's positiveButton starts the call; negativeButton starts nothing.
		assertEquals("确定拨打电话？tel:13800000002", ((TextView) ask.findViewById(R.id.message)).getText().toString());
		ask.findViewById(R.id.negativeButton).performClick();
		assertNull(next(detail));
		detail.findViewById(R.id.lianxi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent call = next(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getData().toString());
	}

	@Test
	public void postDetailThatFailedToLoadCallsNoOne() throws Exception {
		post("2", "3", "租车", "101", "");
		// Offline before opening, the detail never loads, so tapping lianxi shows no dialog and
		// starts no call.
		offline();
		Activity detail = Robolectric.buildActivity(FabuDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
		// The loading dialog closing marks the failed load as finished.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.lianxi).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(next(detail));
	}

	@Test
	public void reportWithAChosenReason() throws Exception {
		post("2", "3", "租车", "101", "");
		loginAs("1");
		Activity detail = Robolectric.buildActivity(FabuDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
		// rightimage opens the report screen for this post.
		detail.findViewById(R.id.rightimage).performClick();
		Activity report = Robolectric.buildActivity(JubaoActivity.class, opened(detail, JubaoActivity.class)).setup().get();
		((Spinner) report.findViewById(R.id.Spinner01)).setSelection(2);
		// Choosing spinner entry 2 copies its text into access, and that text is what gets sent as
		// the content.
		waitFor(() -> text(report, R.id.access).equals("诈骗举报"));
		report.findViewById(R.id.submit).performClick();
		waitFor(report::isFinishing);
		assertEquals("举报成功，等待管理员核实", ShadowToast.getTextOfLatestToast());
		// The stored report holds the logged-in user, the post id as messid, and the reason.
		JSONObject row = ServiceStandin.table("reports").get(0);
		assertEquals("1", row.getString("userid"));
		assertEquals("1", row.getString("messid"));
		assertEquals("诈骗举报", row.getString("content"));
	}

	@Test
	public void reportNeedsAReasonAndWorksLoggedOut() throws Exception {
		post("2", "3", "租车", "101", "");
		Activity report = Robolectric.buildActivity(JubaoActivity.class, new Intent().putExtra("id", "1")).setup().get();
		((TextView) report.findViewById(R.id.access)).setText("");
		// An empty reason is refused with a toast and nothing is stored.
		report.findViewById(R.id.submit).performClick();
		assertEquals("请先输入举报原因", ShadowToast.getTextOfLatestToast());
		((TextView) report.findViewById(R.id.access)).setText("电话是空号");
		// The report is accepted without a login.
		report.findViewById(R.id.submit).performClick();
		waitFor(report::isFinishing);
		assertEquals(1, ServiceStandin.table("reports").size());
		assertEquals("电话是空号", ServiceStandin.table("reports").get(0).getString("content"));
	}

	@Test
	public void publishersPostsPageAndOpen() throws Exception {
		// User "1" has 6 posts and user "2" has one; only user "1"'s show, 5 and then 1.
		for (int i = 0; i < 6; i++) {
			post("1", "6", "出租" + i, "101", "");
		}
		post("2", "6", "小李的房子", "101", "");
		Activity list = Robolectric.buildActivity(FabuListActivity.class,
				new Intent().putExtra("userid", "1").putExtra("name", "老王").putExtra("avatart", "")).setup().get();
		AdapterView<?> posts = list.findViewById(R.id.listview);
		waitFor(() -> posts.getAdapter().getCount() == 5);
		assertEquals("老王", text(list, R.id.name));
		pullUp(posts);
		waitFor(() -> posts.getAdapter().getCount() == 6);
		pullUp(posts);
		assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());
		// Row 5 is expected to be post "1", the earliest of user "1"'s posts, so the list runs
		// newest first.
		posts.getAdapter().getView(5, null, posts).performClick();
		assertEquals("1", opened(list, FabuDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void publishersPostsEndAFailedPullAndLoadTheSamePageAgain() throws Exception {
		for (int i = 0; i < 7; i++) {
			post("1", "6", "出租" + i, "101", "");
		}
		Activity list = Robolectric.buildActivity(FabuListActivity.class,
				new Intent().putExtra("userid", "1").putExtra("name", "老王").putExtra("avatart", "")).setup().get();
		AdapterView<?> posts = list.findViewById(R.id.listview);
		// state_tv is the pull-down header's text and loadstate_tv the pull-up footer's; the
		// checks below read them.
		View layout = list.findViewById(R.id.pullRefreshLayout);
		waitFor(() -> posts.getAdapter().getCount() == 5);
		offline();
		pullDown(layout);
		waitFor(() -> text(list, R.id.state_tv).equals("刷新失败"));
		online();
		// MyReleaseInfo is this list's call; a refusal fails the refresh just as being offline
		// does.
		ServiceStandin.answerNext("MyReleaseInfo", REFUSED);
		pullDown(layout);
		waitFor(() -> text(list, R.id.state_tv).equals("刷新失败"));

		offline();
		pullUp(posts);
		waitFor(() -> text(list, R.id.loadstate_tv).equals("加载失败"));
		online();
		// An unreadable reply fails the load-more; the following pull-up gets a normal reply and
		// loads the missed page, bringing the list to all 7.
		ServiceStandin.answerNext("MyReleaseInfo", "not json");
		pullUp(posts);
		waitFor(() -> text(list, R.id.loadstate_tv).equals("加载失败"));
		pullUp(posts);
		waitFor(() -> posts.getAdapter().getCount() == 7);
	}

	@Test
	public void newsRowOpensItsPage() {
		Activity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		AdapterView<?> rows = news.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		tapCell(news, R.id.listview, 0);
		Activity page = Robolectric.buildActivity(WebViewActivity.class, opened(news, WebViewActivity.class)).setup().get();
		assertEquals("消息详细", text(page, R.id.title));
		assertEquals("http://www.classinfo.example/newinfo.aspx?id=2", shadowOf((WebView) page.findViewById(R.id.myweb)).getLastLoadedUrl());
	}

	@Test
	public void newsEndAFailedRefresh() {
		// The very first load is refused, so the screen opens with a failed refresh.
		ServiceStandin.answerNext("allnews", REFUSED);
		Activity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		AdapterView<?> rows = news.findViewById(R.id.listview);
		View layout = news.findViewById(R.id.pullRefreshLayout);
		waitFor(() -> text(news, R.id.state_tv).equals("刷新失败"));
		ServiceStandin.answerNext("allnews", "not json");
		pullDown(layout);
		waitFor(() -> text(news, R.id.state_tv).equals("刷新失败"));
		// After a refusal, an unreadable reply and being offline have each failed, a normal
		// pull-down loads both news rows.
		offline();
		pullDown(layout);
		waitFor(() -> text(news, R.id.state_tv).equals("刷新失败"));
		online();
		pullDown(layout);
		waitFor(() -> rows.getAdapter().getCount() == 2);
	}

	@Test
	public void myTabAboutUsAndLuckyWheel() {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ll_my).performClick();
		// The my tab's views exist only once its fragment has been added.
		waitFor(() -> main.findViewById(R.id.item5) != null);
		main.findViewById(R.id.item5).performClick();
		Intent about = opened(main, WebViewActivity.class);
		assertEquals("http://shop.example/newinfo.aspx", about.getStringExtra("url"));
		assertEquals("关于我们", about.getStringExtra("title"));
		// The lucky wheel first needs a login; after login its url carries the user id "1".
		main.findViewById(R.id.zhuanpan).performClick();
		opened(main, LoginActivity.class);
		loginAs("1");
		main.findViewById(R.id.zhuanpan).performClick();
		Intent wheel = opened(main, WebViewActivity.class);
		assertEquals("http://shop.example/zhuanpan/zhuanpan.aspx?id=1", wheel.getStringExtra("url"));
		assertEquals("幸运大转盘", wheel.getStringExtra("title"));
	}

	/**
	 * A list of posts whose refresh failed offline: a refresh ends as failed while the service
	 * refuses or its reply can't be read, then loads the first page; a load-more likewise ends as
	 * failed offline or refused, then loads the page it missed.
	 */
	private static void failedPullsEnd(Activity list, AdapterView<?> posts, int firstPage, int all) {
		// Precondition: the caller has already made a refresh fail while offline; this waits for
		// the header to say so.
		View layout = list.findViewById(R.id.pullRefreshLayout);
		waitFor(() -> text(list, R.id.state_tv).equals("刷新失败"));
		online();
		// Online, a refused reply and then an unreadable one each still end the refresh as failed;
		// answerNext primes one reply at a time, so the pull-down after the loop gets a normal
		// answer.
		for (String reply : new String[] { REFUSED, "not json" }) {
			ServiceStandin.answerNext("PublishInfoList", reply);
			pullDown(layout);
			waitFor(() -> text(list, R.id.state_tv).equals("刷新失败"));
		}
		pullDown(layout);
		// A good refresh shows the success text and exactly the first page.
		waitFor(() -> text(list, R.id.state_tv).equals("刷新成功") && posts.getAdapter().getCount() == firstPage);

		// Load-more fails once offline and once refused; the third pull-up asks for the same
		// missed page and brings the count to all.
		offline();
		pullUp(posts);
		waitFor(() -> text(list, R.id.loadstate_tv).equals("加载失败"));
		online();
		ServiceStandin.answerNext("PublishInfoList", REFUSED);
		pullUp(posts);
		waitFor(() -> text(list, R.id.loadstate_tv).equals("加载失败"));
		pullUp(posts);
		waitFor(() -> posts.getAdapter().getCount() == all);
	}

	private static void post(String userid, String subid, String title, String town, String img) throws Exception {
		// Ids count from 1 in insertion order, since each is the table size plus one; content is
		// the title plus a fixed suffix, and top and color are 0.
		ServiceStandin.table("posts").add(new JSONObject().put("id", String.valueOf(ServiceStandin.table("posts").size() + 1))
				.put("userid", userid).put("subid", subid).put("title", title).put("content", title + "，电话联系")
				.put("tel", "").put("img", img).put("time", "2016-06-01 10:00").put("townid", town).put("top", 0L).put("color", 0L));
	}

	private static Intent opened(Activity a, Class<?> screen) {
		// Fails if nothing was started; otherwise checks the started screen's class and returns
		// the intent for its extras.
		Intent i = next(a);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Clicks a cell by position with no view and id 0, which is enough for listeners that only use
	 * the position.
	 */
	private static void tapCell(Activity a, int grid, int position) {
		((AdapterView<?>) a.findViewById(grid)).performItemClick(null, position, 0);
	}

}
