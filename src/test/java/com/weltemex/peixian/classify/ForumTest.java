/*
 * Tests the town forum against the in-memory service: the entry list with likes and paging, an
 * entry's detail with comments and calling, and the posting screen with pictures. `post` creates
 * entries through the real posting screen, so every entry goes through the same upload path.
 * `open` and `detail` build the list and entry screens and wait until their first data is in.
 * `row` inflates rows straight from an adapter, because the lists are never laid out.
 * `ServiceStandin.answerNext` swaps in one answer for the next named request, and
 * `offline`/`online` cut and restore the service. Together they drive the failure paths. The
 * paging tests fix a page size of 15, newest entry first.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.FabuluntanActivity;
import com.weltemex.peixian.classify.activity.ImgFileListActivity;
import com.weltemex.peixian.classify.activity.LoginActivity;
import com.weltemex.peixian.classify.activity.LuntanDetailActivity;
import com.weltemex.peixian.classify.activity.LuntanListActivity;
import com.weltemex.peixian.classify.activity.MainPageActivity;
import com.weltemex.peixian.classify.app.PeixianApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

/** The town forum: its list, an entry with its comments, and posting to it. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends TestSupport {

	@Test
	public void forumFromTheHomeTabShowsTheTownsEntriesAndTakesALike() {
		loginAs("1");
		post("周末沛城镇赶集", false);
		loginAs("2");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.shequ).performClick();
		// The home tab's community button starts the forum list; its intent is the one passed to
		// `open`.
		ListView list = open(shadowOf(main).getNextStartedActivity()).get().findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("老王", text(row, R.id.username));
		assertEquals("周末沛城镇赶集", text(row, R.id.fabuneirong));
		assertEquals("评论 0", text(row, R.id.pinglunshuliang));
		assertEquals("0", text(row, R.id.dianzanshuliang));

		row.findViewById(R.id.imagezan).performClick();
		// A freshly inflated row is read again because the like count arrives with the service's
		// answer, not at the tap.
		waitFor(() -> "1".equals(text(row(list, 0), R.id.dianzanshuliang)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likingAnEntryNeedsLoginAndCountsOncePerUser() {
		loginAs("1");
		post("出售二手电动车", false);
		// Logs out, so the tap below is refused before any request.
		PeixianApp.setUser(null);
		ListView list = open(null).get().findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.imagezan).performClick();
		assertEquals("登录后才能对论坛进行点赞哦", ShadowToast.getTextOfLatestToast());

		loginAs("2");
		row(list, 0).findViewById(R.id.imagezan).performClick();
		waitFor(() -> "1".equals(text(row(list, 0), R.id.dianzanshuliang)));
		row(list, 0).findViewById(R.id.imagezan).performClick();
		waitFor(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		// The second tap by the same user added nothing: exactly one like is stored.
		assertEquals(1, ServiceStandin.table("bbs").get(0).optJSONArray("likes").length());
	}

	@Test
	public void pullingUpLoadsTheNextPageAndALikeThenListsEachEntryOnce() {
		loginAs("1");
		// Sixteen entries: the first page holds 15, newest first. The next page holds only "第1帖",
		// which lands at position 15.
		for (int i = 1; i <= 16; i++) {
			post("第" + i + "帖", false);
		}
		LuntanListActivity activity = open(null).get();
		ListView list = activity.findViewById(R.id.listview);
		assertEquals(15, list.getAdapter().getCount());
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() == 16);
		assertEquals("第1帖", text(row(list, 15), R.id.fabuneirong));
		pullUp(list);
		// A third page would be empty, so the pull-up reports the last page instead.
		assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());

		row(list, 0).findViewById(R.id.imagezan).performClick();
		waitFor(() -> "1".equals(text(row(list, 0), R.id.dianzanshuliang)));
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// `Set.add` returns false on a repeat, so this fails if reloading after the like
			// appended any entry twice.
			assertTrue(shown.add(text(row(list, i), R.id.fabuneirong)));
		}
	}

	@Test
	public void aFailedRefreshOrLoadEndsThePullAndTheNextPullUpLoadsThePageItMissed() {
		loginAs("1");
		for (int i = 1; i <= 16; i++) {
			post("第" + i + "帖", false);
		}
		// The next BBSList answer is a failure, so the first page fails and the header shows
		// `refresh_fail`.
		ServiceStandin.answerNext("BBSList", "{\"resultstutas\":false,\"resultmessage\":\"服务器忙\"}");
		ActivityController<LuntanListActivity> forum = open(null);
		LuntanListActivity activity = forum.get();
		assertEquals(activity.getString(R.string.refresh_fail), text(activity, R.id.state_tv));
		// The restart cycle refreshes again, and this time the real 15 entries load.
		forum.pause().stop().restart().resume();
		ListView list = activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 15);

		ServiceStandin.answerNext("BBSList", "not json");
		// The "not json" answer makes this load fail. The pull-up after it must still fetch page
		// 2, so the count reaches 16 rather than skipping a page.
		pullUp(list);
		waitFor(() -> activity.getString(R.string.load_fail).equals(text(activity, R.id.loadstate_tv)));
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() == 16);
		assertEquals("第1帖", text(row(list, 15), R.id.fabuneirong));

		// An entry that has only `content` also counts as a failed refresh.
		ServiceStandin.answerNext("BBSList", "{\"resultstutas\":true,\"result\":{\"BBSList\":[{\"content\":\"缺项\"}]}}");
		forum.pause().stop().restart().resume();
		waitFor(() -> activity.getString(R.string.refresh_fail).equals(text(activity, R.id.state_tv)));
		list.setSelection(0);
		// Runs queued main-thread work before counting the list's laid-out children.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getChildCount());

		offline();
		forum.pause().stop().restart().resume();
		waitFor(() -> activity.getString(R.string.refresh_fail).equals(text(activity, R.id.state_tv)));
	}

	@Test
	public void aLikeThatFailsAfterALoadLeavesTheNextPullUpOnTheNextPage() {
		loginAs("1");
		// 31 entries: two pages give 30, and page 3 holds only "第1帖" at position 30.
		for (int i = 1; i <= 31; i++) {
			post("第" + i + "帖", false);
		}
		LuntanListActivity activity = open(null).get();
		ListView list = activity.findViewById(R.id.listview);
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() == 30);
		offline();
		row(list, 0).findViewById(R.id.imagezan).performClick();
		// The failing like gives no visible sign, so the test waits a fixed second for its answer
		// before going back online.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);// the like's failure arrives
		online();
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() == 31);
		assertEquals("第1帖", text(row(list, 30), R.id.fabuneirong));
	}

	@Test
	public void anotherTownsForumShowsNoData() {
		loginAs("1");
		post("沛城镇的帖子", false);
		// The entries were posted in the logged-in town, so switching the town id to "201" must
		// show the no-data block.
		PeixianApp.setTownid("201");
		LuntanListActivity activity = open(null).get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buxianshi).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_xianshi).getVisibility());
	}

	@Test
	public void entryShowsTextPictureAndCommentsAndTakesAComment() {
		loginAs("1");
		post("谁家小狗走丢了", true);
		loginAs("2");
		ListView list = open(null).get().findViewById(R.id.listview);
		LuntanDetailActivity detail = detail(list);
		assertEquals("老王", text(detail.getWindow().getDecorView(), R.id.username));
		ListView pictures = detail.findViewById(R.id.listview);
		assertEquals(1, pictures.getAdapter().getCount());
		// Picture URLs point at the service's img path, where the camera photo from `post` was
		// uploaded.
		assertTrue(((String) pictures.getAdapter().getItem(0)).startsWith("http://www.service.example/img/"));

		((TextView) detail.findViewById(R.id.et_pinglun)).setText("在南关见过");
		detail.findViewById(R.id.tv_send).performClick();
		ListView comments = detail.findViewById(R.id.pinglunlist);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		View row = row(comments, 0);
		// The first comment is floor "1#".
		assertEquals("1#", text(row, R.id.louceng));
		assertEquals("小李", text(row, R.id.username));
		assertEquals("在南关见过", text(row, R.id.fabuneirong));
		// A sent comment clears the input.
		assertEquals("", ((TextView) detail.findViewById(R.id.et_pinglun)).getText().toString());
	}

	@Test
	public void commentingNeedsLoginAndText() {
		loginAs("1");
		post("求租门面", false);
		PeixianApp.setUser(null);
		LuntanDetailActivity detail = detail(open(null).get().findViewById(R.id.listview));
		((TextView) detail.findViewById(R.id.et_pinglun)).setText("多大面积");
		detail.findViewById(R.id.tv_send).performClick();
		assertEquals("登录后才能对论坛进行回复哦", ShadowToast.getTextOfLatestToast());

		loginAs("2");
		((TextView) detail.findViewById(R.id.et_pinglun)).setText("");
		detail.findViewById(R.id.tv_send).performClick();
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		// Lets any queued request run, so an empty comments table proves nothing was sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ServiceStandin.table("comments").isEmpty());
	}

	@Test
	public void likingACommentNeedsLoginAndCountsOncePerUser() {
		loginAs("1");
		post("端午节活动", false);
		LuntanDetailActivity detail = detail(open(null).get().findViewById(R.id.listview));
		((TextView) detail.findViewById(R.id.et_pinglun)).setText("报名");
		detail.findViewById(R.id.tv_send).performClick();
		ListView comments = detail.findViewById(R.id.pinglunlist);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		PeixianApp.setUser(null);
		row(comments, 0).findViewById(R.id.dianzan).performClick();
		assertEquals("登录后才能对论坛进行点赞哦", ShadowToast.getTextOfLatestToast());

		loginAs("2");
		row(comments, 0).findViewById(R.id.dianzan).performClick();
		waitFor(() -> "1".equals(text(row(comments, 0), R.id.shuliang)));
		row(comments, 0).findViewById(R.id.dianzan).performClick();
		waitFor(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		// Comment likes follow the entry-like rule: one like stored per user.
		assertEquals(1, ServiceStandin.table("comments").get(0).optJSONArray("likes").length());
	}

	@Test
	public void callingThePosterAsksFirst() {
		loginAs("1");
		post("上门修电脑", false);
		LuntanDetailActivity detail = detail(open(null).get().findViewById(R.id.listview));
		detail.findViewById(R.id.lianxi).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirmation shows the poster's number as a tel: URI. Only the positive button
		// starts `ACTION_CALL`.
		assertEquals("确定拨打电话？tel:13800000001", text(dialog.getWindow().getDecorView(), R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13800000001"), call.getData());

		offline();// an entry that failed to load has no number to call
		LuntanDetailActivity failed = Robolectric.buildActivity(LuntanDetailActivity.class, detail.getIntent()).setup().get();
		// Waits for the loading dialog to close after the offline load fails, so the next check
		// sees only a new dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		failed.findViewById(R.id.lianxi).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(failed).getNextStartedActivity());
	}

	@Test
	public void postingWithAnAlbumPictureShowsTheEntryInTheList() throws IOException {
		loginAs("1");
		File picture = picture("album.jpg");
		ActivityController<LuntanListActivity> forum = open(null);
		forum.get().findViewById(R.id.rightimage).performClick();
		ActivityController<FabuluntanActivity> fabu = Robolectric.buildActivity(FabuluntanActivity.class,
				shadowOf(forum.get()).getNextStartedActivity()).setup();
		// Option 0 opens the album screen, which lists the picture written to the storage card.
		addPicture(fabu.get(), 0);
		ActivityController<ImgFileListActivity> album = Robolectric.buildActivity(ImgFileListActivity.class,
				shadowOf(fabu.get()).getNextStartedActivity()).setup();
		ListView files = album.get().findViewById(R.id.listView1);
		waitFor(() -> files.getAdapter().getCount() == 1);
		shadowOf(files).performItemClick(0);
		album.get().findViewById(R.id.queren).performClick();
		assertTrue(album.get().isFinishing());
		// The posting screen picks up the album choice on restart. Five seconds of idling lets the
		// picture load, giving 2 grid cells: the picture and the add cell.
		fabu.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, ((GridView) fabu.get().findViewById(R.id.gv)).getAdapter().getCount());

		((TextView) fabu.get().findViewById(R.id.neirong)).setText("晒晒我家的花");
		fabu.get().findViewById(R.id.faqi).performClick();
		waitFor(fabu.get()::isFinishing);
		assertEquals("发布成功，等待审核", ShadowToast.getTextOfLatestToast());
		forum.pause().stop().restart().resume();
		ListView list = forum.get().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("晒晒我家的花", text(row(list, 0), R.id.fabuneirong));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.goods_image).getVisibility());
		// The picture served back reads as the picture the app scaled for upload (1600x1200 → 800x600).
		String img = ServiceStandin.table("bbs").get(0).optString("img");
		// The stored `img` path is fetched back from the service to check the bytes it received.
		try (InputStream in = new URL("http://www.service.example/" + img).openStream()) {
			byte[] served = in.readAllBytes();
			Bitmap bitmap = BitmapFactory.decodeByteArray(served, 0, served.length);
			assertEquals(800, bitmap.getWidth());
			assertEquals(600, bitmap.getHeight());
			assertOneJpeg(served);
		}
	}

	/** The bytes are one JPEG: a single start marker, and the end marker last (no file's bytes after it). */
	static void assertOneJpeg(byte[] b) {
		int starts = 0;
		// A JPEG start is the FF D8 marker followed by the FF of the next marker; the bound keeps
		// i + 2 inside the array.
		for (int i = 0; i + 2 < b.length; i++) {
			if (b[i] == (byte) 0xFF && b[i + 1] == (byte) 0xD8 && b[i + 2] == (byte) 0xFF) {
				starts++;
			}
		}
		// A second start would show two images joined in one upload.
		assertEquals(1, starts);
		// The last two bytes must be the FF D9 end marker; an array shorter than two bytes throws
		// here instead.
		assertEquals((byte) 0xD9, b[b.length - 1]);
		assertEquals((byte) 0xFF, b[b.length - 2]);
	}

	@Test
	public void postingNeedsLoginAndText() {
		// No user is logged in, so the post button asks for login in a dialog. Its positive button
		// opens `LoginActivity`.
		LuntanListActivity forum = open(null).get();
		forum.findViewById(R.id.rightimage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("登陆后才能发布论坛信息", text(dialog.getWindow().getDecorView(), R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());

		loginAs("1");
		FabuluntanActivity fabu = Robolectric.buildActivity(FabuluntanActivity.class).setup().get();
		fabu.findViewById(R.id.faqi).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// Lets queued work run before checking that no entry reached the bbs table.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ServiceStandin.table("bbs").isEmpty());
	}

	@Test
	public void sixPicturesAtMost() throws IOException {
		loginAs("1");
		for (int i = 1; i <= 6; i++) {
			picture(i + ".jpg");
		}
		ActivityController<FabuluntanActivity> fabu = Robolectric.buildActivity(FabuluntanActivity.class).setup();
		addPicture(fabu.get(), 0);
		ActivityController<ImgFileListActivity> album = Robolectric.buildActivity(ImgFileListActivity.class,
				shadowOf(fabu.get()).getNextStartedActivity()).setup();
		ListView files = album.get().findViewById(R.id.listView1);
		waitFor(() -> files.getAdapter().getCount() == 6);
		for (int i = 0; i < 6; i++) {
			shadowOf(files).performItemClick(i);
		}
		album.get().findViewById(R.id.queren).performClick();
		fabu.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		GridView grid = fabu.get().findViewById(R.id.gv);
		// Six pictures plus the add cell make 7 cells.
		assertEquals(7, grid.getAdapter().getCount());

		// Clears earlier dialogs so the null check below proves that tapping the add cell opened
		// none.
		ShadowDialog.reset();
		grid.getAdapter().getView(6, null, grid).findViewById(R.id.iv_poster).performClick();
		assertEquals("最多上传六张照片", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	// ---- helpers

	/** Opens the forum list (with the home tab's intent, or none) and waits for its first page. */
	private static ActivityController<LuntanListActivity> open(Intent intent) {
		// `setup` shows the loading dialog. Waiting until it closes means the first page, or its
		// failure, has arrived.
		ActivityController<LuntanListActivity> forum = Robolectric.buildActivity(LuntanListActivity.class, intent).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		return forum;
	}

	/** Taps the first row of the forum list and opens the entry once it has loaded. */
	private static LuntanDetailActivity detail(ListView list) {
		row(list, 0).performClick();
		// The list's context is the activity that started the entry screen.
		Activity from = (Activity) list.getContext();
		LuntanDetailActivity detail = Robolectric.buildActivity(LuntanDetailActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		// Non-empty content text means the entry's data has loaded.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.fabuneirong).length() > 0);
		return detail;
	}

	/** Posts to the forum through its screen as the logged-in user, with a camera photo if asked. */
	private static void post(String text, boolean photo) {
		FabuluntanActivity fabu = Robolectric.buildActivity(FabuluntanActivity.class).setup().get();
		if (photo) {
			addPicture(fabu, 1);
			Intent camera = shadowOf(fabu).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The camera intent names the file it expects; a photo is written there before the
			// result is returned.
			Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try {
				write(new File(out.getPath()));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			// `RESULT_OK` with no data: the posting screen reads the photo from the file it named.
			shadowOf(fabu).receiveResult(camera, Activity.RESULT_OK, null);
		}
		((TextView) fabu.findViewById(R.id.neirong)).setText(text);
		fabu.findViewById(R.id.faqi).performClick();
		waitFor(fabu::isFinishing);
	}

	/** Taps the grid's add cell and picks "打开相册" (0) or "打开相机" (1). */
	private static void addPicture(FabuluntanActivity fabu, int which) {
		// The pictures in these tests sit on the storage card (`picture()` and the camera output),
		// so the card is marked mounted before the choice is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView grid = fabu.findViewById(R.id.gv);
		// The add cell is always the grid's last position: 0 with no pictures, 6 with six.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.iv_poster).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
	}

	/** A 1600x1200 photo on the storage card. */
	private static File picture(String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		write(file);
		return file;
	}

	private static void write(File file) throws IOException {
		file.getParentFile().mkdirs();
		// 1600x1200 in one colour at JPEG quality 90; the posting test expects the upload scaled
		// to half, 800x600.
		Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFE53935);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static View row(ListView list, int position) {
		// Inflates a new row each call with no recycled view. The rows are never attached, so each
		// read reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

}
