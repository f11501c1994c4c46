/*
 * Robolectric tests drive the posting screens from end to end against the ServiceStandin tables.
 * They cover choosing a class and sub-class, attaching album and camera pictures, and checking and
 * submitting a post. They also cover listing, paging, opening and deleting one's own posts, and
 * paying to pin or colour a post. Each test logs in through TestSupport helpers and builds
 * activities one at a time, passing each started Intent to the next activity and handing results
 * back with receiveResult as the system would. FaqixinxiActivity.filelist is static state that
 * every test shares.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.FaqixinxiActivity;
import com.weltemex.peixian.classify.activity.FeileiListActivity;
import com.weltemex.peixian.classify.activity.ImgFileListActivity;
import com.weltemex.peixian.classify.activity.ListviewActivity;
import com.weltemex.peixian.classify.activity.LoginActivity;
import com.weltemex.peixian.classify.activity.MainPageActivity;
import com.weltemex.peixian.classify.activity.MyFabuDetailActivity;
import com.weltemex.peixian.classify.activity.MyfabuActivity;
import com.weltemex.peixian.classify.activity.SelectPicPopupWindow;
import com.weltemex.peixian.classify.activity.ZhidingActivity;
import com.weltemex.peixian.classify.activity.ZitiActivity;
import com.weltemex.peixian.classify.model.MyfabuModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

/** Publishing a post (with pictures), my posts, pinning and colouring a post. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends TestSupport {

	/**
	 * Runs before each test. Reporting storage as mounted lets files written under
	 * getExternalStorageDirectory reach the album. Clearing the static filelist stops pictures
	 * picked in one test from showing up in the next.
	 */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FaqixinxiActivity.filelist.clear();
	}

	/**
	 * Two album files are written first. Album rows 0 and 1 plus one camera shot give three
	 * pictures and the add cell, four cells. Deleting the first cell leaves two pictures, which is
	 * why the stored post must name exactly two images.
	 */
	@Test
	public void publishFromTheCentreButtonWithAlbumAndCameraPictures() throws Exception {
		loginAs("2");
		picture("a.jpg");
		picture("b.png");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.xuanze).performClick();
		SelectPicPopupWindow pop = open(SelectPicPopupWindow.class, next(main));
		AdapterView<?> classes = (AdapterView<?>) pop.findViewById(R.id.gv_type);
		// The class grid fills asynchronously, so the click waits until all four classes are in
		// the adapter.
		waitFor(() -> classes.getAdapter().getCount() == 4);
		click(classes, 1);// 便民服务
		// Building from the Intent the popup started after the class click carries that class into
		// the publish screen.
		ActivityController<FaqixinxiActivity> c = Robolectric.buildActivity(FaqixinxiActivity.class, next(pop)).setup();
		FaqixinxiActivity fa = c.get();
		chooseSub(fa, 2, "货运");

		// pickFromAlbum waits for at least two files, so both pictures written above are listed
		// before rows 0 and 1 are ticked.
		pickFromAlbum(c, 2, 0, 1);
		addPicture(fa, 1);
		Intent camera = next(fa);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An image is written at the path the camera Intent asked for, so a real file exists there
		// when the result arrives. The result data is null, as a camera given EXTRA_OUTPUT returns
		// none.
		image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(fa).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(4, pictures(fa).getAdapter().getCount());// three and the add cell
		// Removing the first picture takes the grid from 4 cells to 3.
		cell(fa, 0).findViewById(R.id.delete).performClick();
		assertEquals(3, pictures(fa).getAdapter().getCount());

		type(fa, R.id.biaoti, "货车出租");
		type(fa, R.id.neirong, "4米2厢式货车，县内送货");
		type(fa, R.id.dianhua, "13900000009");
		fa.findViewById(R.id.faqi).performClick();
		// Submitting is asynchronous, and the screen finishing is what marks the upload and post
		// as done.
		waitFor(fa::isFinishing);
		assertEquals("发布成功，等待审核", ShadowToast.getTextOfLatestToast());
		JSONObject post = ServiceStandin.table("posts").get(0);
		// Sub-class position 2 is expected to be stored as subid "5", the same subid that post()
		// below uses for this sub-class.
		assertEquals("5", post.getString("subid"));
		assertEquals("13900000009", post.getString("tel"));
		assertEquals(2, post.getString("img").split(",").length);
		for (String img : post.getString("img").split(",")) {
			// Each stored name is fetched back and must be a single JPEG, including the one picked
			// from b.png.
			try (InputStream in = new URL("http://www.service.example/" + img).openStream()) {
				ForumTest.assertOneJpeg(in.readAllBytes());
			}
		}

		// The new post must lead both the public list of class 2 and the user's own posts.
		ListView list = classList("2");
		assertEquals("货车出租", text(list.getChildAt(0), R.id.introduce));
		ListView mine = (ListView) myPosts(main).findViewById(R.id.listview);
		waitFor(() -> mine.getChildCount() == 1);
		assertEquals("货车出租", text(mine.getChildAt(0), R.id.introduce));
	}

	/**
	 * Without a login, picking a class in the popup or tapping publish in a class list starts
	 * LoginActivity. After login, the same button starts the publish screen instead.
	 */
	@Test
	public void publishingAsksForLoginFirst() {
		SelectPicPopupWindow pop = open(SelectPicPopupWindow.class, new Intent());
		AdapterView<?> classes = (AdapterView<?>) pop.findViewById(R.id.gv_type);
		waitFor(() -> classes.getAdapter().getCount() == 4);
		click(classes, 1);
		assertEquals(LoginActivity.class.getName(), next(pop).getComponent().getClassName());

		FeileiListActivity feilei = open(FeileiListActivity.class, new Intent().putExtra("type", "3"));
		feilei.findViewById(R.id.fabuxinxi).performClick();
		assertEquals(LoginActivity.class.getName(), next(feilei).getComponent().getClassName());
		loginAs("2");
		feilei.findViewById(R.id.fabuxinxi).performClick();
		Intent publish = next(feilei);
		assertEquals(FaqixinxiActivity.class.getName(), publish.getComponent().getClassName());
		// The class list was opened with type "3", and it forwards that value under the key
		// postid.
		assertEquals("3", publish.getStringExtra("postid"));
	}

	/**
	 * The required fields are checked in the order sub-class, title, content. Each click stops at
	 * the first missing field with a toast and posts nothing. An empty phone is accepted and
	 * stored as "".
	 */
	@Test
	public void subClassTitleAndContentAreRequiredThePhoneIsNot() {
		loginAs("2");
		FaqixinxiActivity fa = open(FaqixinxiActivity.class, new Intent().putExtra("postid", "4"));
		fa.findViewById(R.id.faqi).performClick();
		assertEquals("请先选择二级分类", ShadowToast.getTextOfLatestToast());
		chooseSub(fa, 1, "求职");
		fa.findViewById(R.id.faqi).performClick();
		assertEquals("请先输入标题", ShadowToast.getTextOfLatestToast());
		type(fa, R.id.biaoti, "求职会计");
		fa.findViewById(R.id.faqi).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// Pending main-thread work runs first, so a post sent late would already be in the table
		// when its emptiness is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ServiceStandin.table("posts").isEmpty());

		type(fa, R.id.neirong, "五年经验");
		fa.findViewById(R.id.faqi).performClick();
		waitFor(fa::isFinishing);
		assertEquals("求职会计", ServiceStandin.table("posts").get(0).optString("title"));
		assertEquals("", ServiceStandin.table("posts").get(0).optString("tel"));
	}

	/**
	 * Seven files are ticked, but only six are taken, giving six pictures plus the add cell (7
	 * cells). Once the grid is full, tapping the add cell only toasts. After one delete, 5
	 * pictures plus the 2 picked would make 7, so the grid again stops at six pictures with a
	 * toast.
	 */
	@Test
	public void aSeventhPictureIsRefused() throws Exception {
		loginAs("2");
		for (int i = 0; i < 7; i++) {
			picture(i + ".jpg");
		}
		ActivityController<FaqixinxiActivity> c = Robolectric.buildActivity(FaqixinxiActivity.class,
				new Intent().putExtra("postid", "3")).setup();
		FaqixinxiActivity fa = c.get();
		ImgFileListActivity album = pickFromAlbum(c, 7, 0, 1, 2, 3, 4, 5, 6);
		assertEquals("最多上传六张照片", ShadowToast.getTextOfLatestToast());
		// The confirm button shows the ticked count, which stays capped at six.
		assertEquals("确定(6)", text(album.getWindow().getDecorView(), R.id.queren));
		assertEquals(7, pictures(fa).getAdapter().getCount());

		ShadowToast.reset();
		cell(fa, 6).findViewById(R.id.iv_poster).performClick();
		assertEquals("最多上传六张照片", ShadowToast.getTextOfLatestToast());
		// The latest alert dialog is still the chooser from the earlier album pick, which is
		// closed by now, so no new chooser was opened.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		cell(fa, 0).findViewById(R.id.delete).performClick();
		ShadowToast.reset();
		pickFromAlbum(c, 7, 0, 1);
		assertEquals("最多上传六张照片", ShadowToast.getTextOfLatestToast());
		assertEquals(7, pictures(fa).getAdapter().getCount());
	}

	/**
	 * Seven posts are stored, six of them by user 2. The list loads five per page, newest first. A
	 * pull-up adds the sixth, and a further pull-up only toasts the last-page message. Opening row
	 * 1 shows the fifth post. Deleting it leaves five rows in the list and six in the table.
	 */
	@Test
	public void myPostsShowTheReviewStatePageOpenAndDelete() {
		loginAs("2");
		for (int i = 1; i <= 6; i++) {
			post("2", "第" + i + "条");
		}
		post("1", "别人的");
		MyfabuActivity my = myPosts(Robolectric.buildActivity(MainPageActivity.class).setup().get());
		ListView list = (ListView) my.findViewById(R.id.listview);
		// The other user's post is never counted, so the first page is five of user 2's six posts.
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("第6条", text(list.getChildAt(0), R.id.introduce));
		assertEquals("审核通过", text(list.getChildAt(0), R.id.shenhe));
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("第1条", ((MyfabuModel) list.getAdapter().getItem(5)).getContent());
		pullUp(list);
		assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());

		// Scrolling back to the top makes getChildAt indexes match adapter positions again.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(1).performClick();
		MyFabuDetailActivity detail = open(MyFabuDetailActivity.class, next(my));
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.fabuneirong).equals("第5条"));
		assertEquals("小李", text(detail.getWindow().getDecorView(), R.id.username));

		list.getChildAt(1).findViewById(R.id.btn_shanchu).performClick();
		// The delete goes through only after the dialog's positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("第4条", text(list.getChildAt(1), R.id.introduce));
		// Seven stored posts less the deleted one leave six.
		assertEquals(6, ServiceStandin.table("posts").size());
	}

	/**
	 * Covers each failure path. A failed first load shows refresh_fail until a restart reloads.
	 * Unparseable JSON for page two shows load_fail, and the next pull-up retries successfully. An
	 * offline delete keeps the row, and the refresh after it fails.
	 */
	@Test
	public void myPostsEndAFailedRefreshLoadOrDelete() {
		loginAs("2");
		for (int i = 1; i <= 6; i++) {
			post("2", "第" + i + "条");
		}
		// answerNext affects only the next MyReleaseInfo call, so the reload after the restart
		// gets the real rows.
		ServiceStandin.answerNext("MyReleaseInfo", "{\"resultstutas\":false,\"resultmessage\":\"服务器忙\"}");
		ActivityController<MyfabuActivity> c = Robolectric.buildActivity(MyfabuActivity.class).setup();
		MyfabuActivity my = c.get();
		waitFor(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(my.getString(R.string.refresh_fail), text(my, R.id.state_tv));
		// A pause, stop, restart and resume cycle makes the screen load again. The test relies on
		// this to recover from the failed first load.
		c.pause().stop().restart().resume();
		ListView list = (ListView) my.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 5);

		ServiceStandin.answerNext("MyReleaseInfo", "not json");
		pullUp(list);
		waitFor(() -> my.getString(R.string.load_fail).equals(text(my, R.id.loadstate_tv)));
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("第1条", ((MyfabuModel) list.getAdapter().getItem(5)).getContent());

		// Offline from here on, so both the delete and the later reload fail.
		offline();
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.btn_shanchu).performClick();
		confirm();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The delete failed, so all six rows stay.
		assertEquals(6, list.getAdapter().getCount());
		c.pause().stop().restart().resume();
		waitFor(() -> my.getString(R.string.refresh_fail).equals(text(my, R.id.state_tv)));
	}

	/**
	 * The second entry has no postName or postImg. Only the complete entry before it is shown,
	 * giving one child.
	 */
	@Test
	public void aClassListWithABrokenEntryShowsTheClassesBeforeIt() {
		ServiceStandin.answerNext("PublishInfoclassificationList", "{\"resultstutas\":true,\"result\":{\"resultlist\":["
				+ "{\"postid\":\"1\",\"postName\":\"招聘求职\",\"postImg\":\"\"},{\"postid\":\"2\"}]}}");
		SelectPicPopupWindow pop = open(SelectPicPopupWindow.class, new Intent());
		AdapterView<?> classes = (AdapterView<?>) pop.findViewById(R.id.gv_type);
		waitFor(() -> classes.getChildCount() == 1);
		assertEquals("招聘求职", text(classes.getChildAt(0), R.id.text));
	}

	/**
	 * The older post is second in the newest-first list. Pinning it with the second pack, priced
	 * 5.00, takes the balance to 195. The older post then leads class 2's list with its pin mark
	 * showing, and the newer post follows without one.
	 */
	@Test
	public void aPinnedPostLeadsItsClassList() throws Exception {
		loginAs("2");
		String older = post("2", "旧的");
		post("2", "新的");
		ActivityController<MyfabuActivity> c = Robolectric.buildActivity(MyfabuActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.getChildAt(1).findViewById(R.id.btn_zhiding).performClick();
		Intent pin = next(c.get());
		// The pin screen gets the chosen post's id under the key "id".
		assertEquals(older, pin.getStringExtra("id"));
		ZhidingActivity zhiding = open(ZhidingActivity.class, pin);
		AdapterView<?> packs = (AdapterView<?>) zhiding.findViewById(R.id.gv);
		waitFor(() -> packs.getChildCount() == 3);
		packs.getChildAt(1).performClick();// 置顶3天
		assertEquals("5.00", text(zhiding.getWindow().getDecorView(), R.id.jiner));
		zhiding.findViewById(R.id.submit_btn).performClick();
		waitFor(zhiding::isFinishing);
		assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
		assertEquals(195.0, row("users", "2").getDouble("balance"), 0.001);

		ListView cls = classList("2");
		assertEquals("旧的", text(cls.getChildAt(0), R.id.introduce));
		assertEquals(View.VISIBLE, cls.getChildAt(0).findViewById(R.id.zhiding).getVisibility());
		assertEquals(View.GONE, cls.getChildAt(1).findViewById(R.id.zhiding).getVisibility());
	}

	/**
	 * With a balance of 1, the pack used by default on submit costs 2.00, so the service refuses.
	 * The toast appears, the screen stays open and the post's top field remains 0.
	 */
	@Test
	public void pinningWithTooLittleBalanceIsRefused() throws Exception {
		loginAs("2");
		row("users", "2").put("balance", 1);
		String id = post("2", "旧的");
		ZhidingActivity zhiding = open(ZhidingActivity.class, new Intent().putExtra("id", id));
		waitFor(() -> ((AdapterView<?>) zhiding.findViewById(R.id.gv)).getChildCount() == 3);
		zhiding.findViewById(R.id.submit_btn).performClick();// 置顶1天 2.00
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(zhiding.isFinishing());
		assertEquals(0L, row("posts", id).getLong("top"));
	}

	/**
	 * Submitting the colour screen's default pack at 1.00 leaves a balance of 199. After the
	 * my-posts screen restarts and reloads, the title is drawn in theme_color, and the class list
	 * draws it the same way.
	 */
	@Test
	public void aColouredPostShowsItsTitleInTheThemeColour() throws Exception {
		loginAs("2");
		post("2", "旧的");
		ActivityController<MyfabuActivity> c = Robolectric.buildActivity(MyfabuActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.getChildAt(0).findViewById(R.id.btn_ziti).performClick();
		ZitiActivity ziti = open(ZitiActivity.class, next(c.get()));
		waitFor(() -> ((AdapterView<?>) ziti.findViewById(R.id.gv)).getChildCount() == 2);
		ziti.findViewById(R.id.submit_btn).performClick();// 标色1天 1.00
		waitFor(ziti::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(199.0, row("users", "2").getDouble("balance"), 0.001);

		// The expected colour is read from resources before the restart, so both lists are
		// compared against the resource value.
		int theme = c.get().getResources().getColor(R.color.theme_color);
		c.pause().stop().restart().resume();
		waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.introduce)).getCurrentTextColor() == theme);
		ListView cls = classList("2");
		assertEquals(theme, ((TextView) cls.getChildAt(0).findViewById(R.id.introduce)).getCurrentTextColor());
	}

	// ---- helpers

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void click(AdapterView<?> v, int position) {
		// The child at that index is clicked as that adapter position. This matches only while the
		// list is scrolled to its top.
		v.performItemClick(v.getChildAt(position), position, position);
	}

	/** 二级分类 through ListviewActivity, its result handed back as the system would. */
	private static void chooseSub(FaqixinxiActivity fa, int position, String name) {
		fa.findViewById(R.id.xuanze).performClick();
		Intent pick = next(fa);
		ListviewActivity subs = open(ListviewActivity.class, pick);
		AdapterView<?> list = (AdapterView<?>) subs.findViewById(R.id.listview);
		// The sub-class list loads asynchronously, so the wait is for it to hold more rows than
		// position.
		waitFor(() -> list.getAdapter().getCount() > position);
		click(list, position);
		// The sub-class screen's result is delivered against the same pick Intent, so the publish
		// screen treats it as the answer to its own request.
		shadowOf(fa).receiveResult(pick, Activity.RESULT_OK, shadowOf(subs).getResultIntent());
		assertEquals(name, text(fa.getWindow().getDecorView(), R.id.erjifenlei));
	}

	private static AdapterView<?> pictures(FaqixinxiActivity fa) {
		// Idling first lets grid changes queued by earlier clicks or results be laid out before
		// any children are read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AdapterView<?>) fa.findViewById(R.id.gv);
	}

	private static View cell(FaqixinxiActivity fa, int position) {
		return pictures(fa).getChildAt(position);
	}

	/** Taps the add-picture cell (the grid's last) and picks the album (0) or the camera (1). */
	private static void addPicture(FaqixinxiActivity fa, int which) {
		AdapterView<?> gv = pictures(fa);
		// The grid's last child is always the add cell, whether or not the grid is full.
		gv.getChildAt(gv.getChildCount() - 1).findViewById(R.id.iv_poster).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** Album of at least the given size (newest first): ticks the rows, confirms, and comes back to the post, which takes them. */
	private static ImgFileListActivity pickFromAlbum(ActivityController<FaqixinxiActivity> c, int size, int... rows) {
		addPicture(c.get(), 0);
		ImgFileListActivity album = open(ImgFileListActivity.class, next(c.get()));
		AdapterView<?> files = (AdapterView<?>) album.findViewById(R.id.listView1);
		// Files are listed asynchronously, and rows are ticked only once at least size files are
		// present.
		waitFor(() -> files.getAdapter().getCount() >= size);
		for (int r : rows) {
			click(files, r);
		}
		album.findViewById(R.id.queren).performClick();
		// The restart stands in for returning from the album. The publish screen takes the chosen
		// files on resuming, since no result Intent is handed back.
		c.pause().stop().restart().resume();
		// The main looper advances five seconds so delayed work from taking the pictures finishes
		// before the grid is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return album;
	}

	private static ListView classList(String postid) {
		FeileiListActivity feilei = open(FeileiListActivity.class, new Intent().putExtra("type", postid));
		ListView list = (ListView) feilei.findViewById(R.id.fabulist);
		// Waits until the asynchronously loaded list has laid out at least one row.
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** 我的发布 from the "my" tab. */
	private static MyfabuActivity myPosts(MainPageActivity main) {
		main.findViewById(R.id.ll_my).performClick();
		// Opening the "my" tab needs an idle pass before its item1 view can be found and clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.item1).performClick();
		return open(MyfabuActivity.class, next(main));
	}

	/** A post of the user in 货运 (class 2), newer than those before it; returns its id. */
	private static String post(String user, String title) {
		// The id and the last character of the time both come from the current table size. The
		// first post is "500", the next "501", and so on, so each call yields a newer post.
		int n = ServiceStandin.table("posts").size();
		JSONObject r = new JSONObject();
		try {
			r.put("id", "50" + n).put("userid", user).put("subid", "5").put("title", title).put("content", title)
					.put("tel", "").put("img", "").put("time", "2016-06-01 09:0" + n).put("townid", "101")
					.put("top", 0L).put("color", 0L);
		} catch (Exception e) {
			// JSONObject.put declares a checked exception, which is turned into an AssertionError
			// so the test fails.
			throw new AssertionError(e);
		}
		ServiceStandin.table("posts").add(r);
		return r.optString("id");
	}

	private static void picture(String name) throws Exception {
		// The file goes into the root of the mounted external storage, where the album looks.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		image(f);
		f.setLastModified(System.currentTimeMillis() - 60000);
	}

	private static void image(File f) throws Exception {
		// Writes a blank 8 by 8 RGB image, as PNG for a .png name and JPEG otherwise.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), f.getName().endsWith(".png") ? "png" : "jpg", f);
	}
}
