/*
 * Robolectric tests follow a shop owner applying for a shop in three ordered steps: settings, four
 * pictures, then the review status. They also check required fields, editing an existing shop, and
 * keeping a camera picture while the screen is recreated. Each step is its own activity, built
 * from the Intent the application screen started. Picker results from the class list, the location
 * screen, the gallery and the camera are handed back through receiveResult. The helpers shopStep,
 * place and picture perform the click, the dialog choice and the result hand-off. Results are
 * checked against the ServiceStandin tables.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.ChangeShopActivity;
import com.weltemex.peixian.classify.activity.ListviewActivity;
import com.weltemex.peixian.classify.activity.LocationFilter;
import com.weltemex.peixian.classify.activity.MainPageActivity;
import com.weltemex.peixian.classify.activity.PersonweishangchengActivity;
import com.weltemex.peixian.classify.activity.SettingShopActivity;
import com.weltemex.peixian.classify.activity.ShangchuanphotoActivity;
import com.weltemex.peixian.classify.activity.ShenhestatusActivity;
import com.weltemex.peixian.classify.fragment.MyFragment;
import com.weltemex.peixian.classify.fragment.ShangjiaFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

@RunWith(RobolectricTestRunner.class)
public class ShopOwnerTest extends TestSupport {

	/**
	 * User 2 starts without a shop. After the three steps, the table's second shop row holds the
	 * new one, and the merchants tab lists two shops.
	 */
	@Test
	public void openAShop() throws Exception {
		loginAs("2");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ll_my).performClick();
		// The profile in the "my" tab loads asynchronously, so the wait polls myTab until the
		// user's name appears.
		waitFor(() -> myTab(main, "小李") != null);
		myTab(main, "小李").findViewById(R.id.item2).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonweishangchengActivity.class.getName(), next.getComponent().getClassName());
		// The application screen stays alive across all three steps. Each pause, stop and start
		// below stands in for coming back to it, so it loads the status again.
		ActivityController<PersonweishangchengActivity> apply = Robolectric.buildActivity(PersonweishangchengActivity.class, next).setup();

		// step 1: the shop's settings
		SettingShopActivity setting = Robolectric.buildActivity(SettingShopActivity.class,
				shopStep(apply.get(), R.id.scidcard)).setup().get();
		setting.findViewById(R.id.shop_fenlei).performClick();
		Intent pick = shadowOf(setting).getNextStartedActivity();
		ListviewActivity classes = Robolectric.buildActivity(ListviewActivity.class, pick).setup().get();
		ListView lv = classes.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// Class position 1 is expected to be stored as category "2".
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, shadowOf(classes).getResultIntent());
		((EditText) setting.findViewById(R.id.shop_name)).setText("小李水果店");
		((EditText) setting.findViewById(R.id.shop_content)).setText("新鲜水果");
		((EditText) setting.findViewById(R.id.shop_tel)).setText("13800000002");
		((EditText) setting.findViewById(R.id.shop_lianxiren)).setText("李先生");
		place(setting, "沛县汤沐路8号", 34.73, 116.94);
		picture(setting, R.id.headimage);
		setting.findViewById(R.id.submit_btn).performClick();
		waitFor(setting::isFinishing);
		assertEquals("上传店铺信息成功，请等待审核", ShadowToast.getTextOfLatestToast());

		// step 2: the four pictures
		apply.pause().stop().start();
		ShangchuanphotoActivity photos = Robolectric.buildActivity(ShangchuanphotoActivity.class,
				shopStep(apply.get(), R.id.yyzz)).setup().get();
		for (int id : new int[] { R.id.banshenzhao, R.id.zhengmian, R.id.fanmian, R.id.yingyezhizhao }) {
			picture(photos, id);
		}
		photos.findViewById(R.id.submit_btn).performClick();
		waitFor(photos::isFinishing);
		assertEquals("上传照片成功，请等待审核", ShadowToast.getTextOfLatestToast());

		// step 3: the review
		apply.pause().stop().start();
		ShenhestatusActivity review = Robolectric.buildActivity(ShenhestatusActivity.class,
				shopStep(apply.get(), R.id.dengdaishenhe)).setup().get();
		assertEquals("正在进行审核，请耐心进行等待", ((TextView) review.findViewById(R.id.yuanyin)).getText().toString());

		// One shop row already exists, so the new shop is at index 1.
		JSONObject shop = ServiceStandin.table("shops").get(1);
		assertEquals("小李水果店", shop.optString("name"));
		assertEquals("2", shop.optString("category"));
		assertEquals(34.73, shop.optDouble("latitude"), 1e-6);
		// Uploaded pictures are stored as relative paths under img/.
		assertTrue(shop.optString("avatar").startsWith("img/"));
		assertTrue(shop.optString("licenseImg").startsWith("img/"));

		// the merchants tab shows it
		main.findViewById(R.id.ll_shangjia).performClick();
		// The merchants tab fills asynchronously. It must end up listing the shop that already
		// existed and the new one.
		waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShangjiaFragment
				&& ((ListView) f.getView().findViewById(R.id.lv_type)).getAdapter().getCount() == 2));
	}

	/**
	 * User 2 has no shop, so the pictures and review steps toast a request to set up the shop
	 * first. User 1's shop is under review, so its settings and pictures steps toast instead. A
	 * null Intent means no screen was opened.
	 */
	@Test
	public void stepsOpenOnlyInOrder() {
		loginAs("2");
		PersonweishangchengActivity none = Robolectric.buildActivity(PersonweishangchengActivity.class).setup().get();
		assertEquals(null, shopStep(none, R.id.yyzz));
		assertEquals("请先设置店铺信息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shopStep(none, R.id.dengdaishenhe));
		assertEquals("请先设置店铺信息", ShadowToast.getTextOfLatestToast());
		loginAs("1");
		PersonweishangchengActivity open = Robolectric.buildActivity(PersonweishangchengActivity.class).setup().get();
		assertEquals(null, shopStep(open, R.id.scidcard));
		assertEquals("正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shopStep(open, R.id.yyzz));
		assertEquals("正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Settings are checked field by field: the category toast comes first, the contact is asked
	 * for after name, intro and phone are filled, and the address is asked for last. The pictures
	 * screen needs all four pictures. Since every submit is refused, the shops table keeps its
	 * single row.
	 */
	@Test
	public void missingShopFieldsOrPicturesAreRefused() throws Exception {
		loginAs("2");
		SettingShopActivity setting = Robolectric.buildActivity(SettingShopActivity.class).setup().get();
		setting.findViewById(R.id.submit_btn).performClick();
		assertEquals("店铺类别不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) setting.findViewById(R.id.shop_fenlei)).setText("超市便利");
		((EditText) setting.findViewById(R.id.shop_name)).setText("小李水果店");
		((EditText) setting.findViewById(R.id.shop_content)).setText("新鲜水果");
		((EditText) setting.findViewById(R.id.shop_tel)).setText("13800000002");
		setting.findViewById(R.id.submit_btn).performClick();
		assertEquals("店铺联系人不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) setting.findViewById(R.id.shop_lianxiren)).setText("李先生");
		setting.findViewById(R.id.submit_btn).performClick();
		assertEquals("店铺地址不能为空", ShadowToast.getTextOfLatestToast());
		ShangchuanphotoActivity photos = Robolectric.buildActivity(ShangchuanphotoActivity.class).setup().get();
		for (int id : new int[] { R.id.banshenzhao, R.id.zhengmian, R.id.fanmian }) {
			picture(photos, id);
		}
		photos.findViewById(R.id.submit_btn).performClick();
		assertEquals("请上传全部照片", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ServiceStandin.table("shops").size());
	}

	/**
	 * Editing shop 1 without touching its picture or place keeps the stored avatar and latitude. A
	 * second edit with a new gallery picture and a new place replaces both, after first refusing
	 * an empty name. The new avatar is stored as img/ followed by digits and .jpg.
	 */
	@Test
	public void editMyShopKeepsPictureAndPlaceUnlessNewOnesArePicked() throws Exception {
		loginAs("1");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ll_my).performClick();
		waitFor(() -> myTab(main, "老王") != null);
		myTab(main, "老王").findViewById(R.id.item2).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("shopid"));
		ChangeShopActivity change = Robolectric.buildActivity(ChangeShopActivity.class, next).setup().get();
		EditText intro = change.findViewById(R.id.shop_content);
		waitFor(() -> intro.getText().toString().equals("沛县特产，当天现做。"));
		intro.setText("沛县特产，每天现做。");
		change.findViewById(R.id.submit_btn).performClick();
		waitFor(change::isFinishing);
		assertEquals("修改店铺信息成功", ShadowToast.getTextOfLatestToast());
		JSONObject shop = row("shops", "1");
		assertEquals("沛县特产，每天现做。", shop.optString("intro"));
		assertEquals("img/fb8c00.png", shop.optString("avatar"));
		assertEquals(34.721, shop.optDouble("latitude"), 1e-6);

		// The later checks read shop without calling row again, so they depend on row having
		// returned the table's own object.
		ChangeShopActivity again = Robolectric.buildActivity(ChangeShopActivity.class, next).setup().get();
		EditText name = again.findViewById(R.id.shop_name);
		waitFor(() -> name.getText().length() > 0);
		picture(again, R.id.headimage);
		place(again, "沛县汉兴路9号", 34.70, 116.90);
		name.setText("");
		again.findViewById(R.id.submit_btn).performClick();
		assertEquals("店铺名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("沛县老字号总店");
		again.findViewById(R.id.submit_btn).performClick();
		waitFor(again::isFinishing);
		assertEquals("沛县老字号总店", shop.optString("name"));
		assertEquals("沛县汉兴路9号", shop.optString("address"));
		assertEquals(34.70, shop.optDouble("latitude"), 1e-6);
		assertTrue(shop.optString("avatar").matches("img/\\d+\\.jpg"));
	}

	/**
	 * Offline, the status never loads, so none of the three step clicks opens a screen.
	 */
	@Test
	public void stepsWaitForTheStatus() {
		loginAs("2");
		offline();
		PersonweishangchengActivity apply = Robolectric.buildActivity(PersonweishangchengActivity.class).setup().get();
		for (int id : new int[] { R.id.scidcard, R.id.yyzz, R.id.dengdaishenhe }) {
			assertEquals(null, shopStep(apply, id));
		}
	}

	/**
	 * A 2000 by 1600 camera shot is saved where the camera was told to put it, and the screen is
	 * recreated before the result arrives. The new screen must still find the shot and shows it
	 * 1000 wide, half the original.
	 */
	@Test
	public void photosAreUploadedAsTaken() throws Exception {
		loginAs("1");
		ActivityController<ShangchuanphotoActivity> controller = Robolectric.buildActivity(ShangchuanphotoActivity.class).setup();
		// a camera photo for the third slot, while the system recreates the screen
		controller.get().findViewById(R.id.fanmian).performClick();
		// Item 1 of the chooser dialog is the camera, and item 0 is the gallery, as picture() uses
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(2000, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// recreate() replaces the activity, so the new instance has to get the shot's path back
		// from its saved state.
		ShangchuanphotoActivity photos = controller.recreate().get();
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView fanmian = photos.findViewById(R.id.fanmian);
		assertEquals(1000, ((BitmapDrawable) fanmian.getDrawable()).getBitmap().getWidth());

		for (int id : new int[] { R.id.banshenzhao, R.id.zhengmian, R.id.yingyezhizhao }) {
			picture(photos, id);
		}
		photos.findViewById(R.id.submit_btn).performClick();
		waitFor(photos::isFinishing);
		assertEquals("上传照片成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// each stored picture is one JPEG: it ends at its first end-of-image marker
		for (String k : new String[] { "personalImg", "positiveImg", "reverseImg", "licenseImg" }) {
			try (InputStream in = new URL("http://www.service.example/" + row("shops", "1").optString(k)).openStream()) {
				byte[] b = in.readAllBytes();
				// Scans for the first 0xFF 0xD9 pair. If there is none, the loop runs past the
				// array and the test fails with an exception.
				int end = 0;
				while (!(b[end] == (byte) 0xFF && b[end + 1] == (byte) 0xD9)) {
					end++;
				}
				// The column name is the message, so a failure names the picture that has data
				// after its first marker.
				assertEquals(k, b.length, end + 2);
			}
		}
	}

	@Test
	public void cameraPictureOutlivesTheScreenBeingRecreated() throws Exception {
		loginAs("1");
		ActivityController<ChangeShopActivity> change = Robolectric.buildActivity(ChangeShopActivity.class,
				new Intent().putExtra("shopid", "1")).setup();
		// The edit screen first loads shop 1 behind a dialog, and the camera is used only once
		// that dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		cameraThenCrop(change);
		cameraThenCrop(Robolectric.buildActivity(SettingShopActivity.class).setup());
	}

	/** Takes a camera picture for the shop's picture while the system recreates the screen: the crop gets that picture. */
	private static void cameraThenCrop(ActivityController<? extends Activity> controller) {
		controller.get().findViewById(R.id.headimage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();
		// The screen is recreated between starting the camera and getting its result. The crop
		// Intent must still carry the camera's output Uri as its data.
		Activity screen = controller.recreate().get();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(screen).getNextStartedActivity();
		// The crop screen is started with the camera application's crop action.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
	}

	/** The "my" tab once its profile has loaded with this name, else null. */
	static View myTab(FragmentActivity main, String name) {
		// Only a MyFragment whose view exists and already shows this name counts. Otherwise null
		// is returned, so waitFor can keep polling.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyFragment && f.getView() != null
					&& ((TextView) f.getView().findViewById(R.id.name)).getText().toString().equals(name)) {
				return f.getView();
			}
		}
		return null;
	}

	/** Once the step has loaded, clicks the step's picture: the screen it opens, or null (a toast instead). */
	private static Intent shopStep(Activity apply, int id) {
		// Waits for the status-loading dialog to close, then resets toasts so a later check sees
		// only this click's toast. Returns null when no screen was started.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		apply.findViewById(id).performClick();
		return shadowOf(apply).getNextStartedActivity();
	}

	/** Picks the shop's place in LocationFilter with the device at (lat, lng). */
	static void place(Activity screen, String address, double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions are granted and a network fix is simulated at the given point, so
		// LocationFilter can report the current position.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		screen.findViewById(R.id.tiaozhuan).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		LocationFilter filter = Robolectric.buildActivity(LocationFilter.class, pick).setup().get();
		// The "当前位置" prefix shows that LocationFilter has received the simulated fix.
		waitFor(() -> ((TextView) filter.findViewById(R.id.text)).getText().toString().startsWith("当前位置"));
		((EditText) filter.findViewById(R.id.et_destination)).setText(address);
		filter.findViewById(R.id.baocun).performClick();
		// The filter's own result code and Intent are handed back, as the system would when it
		// finishes.
		shadowOf(screen).receiveResult(pick, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	/** Taps the picture view, chooses "打开相册" and picks a photo from the gallery. */
	static void picture(Activity screen, int id) throws IOException {
		screen.findViewById(id).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// A 40 by 30 JPEG in a temporary file is returned as the gallery's file Uri.
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}
}
