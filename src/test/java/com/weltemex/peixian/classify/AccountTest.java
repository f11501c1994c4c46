package com.weltemex.peixian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.weltemex.peixian.classify.activity.ChangeNameActivity;
import com.weltemex.peixian.classify.activity.ChangePasswordActivity;
import com.weltemex.peixian.classify.activity.FindpasswordActivity;
import com.weltemex.peixian.classify.activity.LoginActivity;
import com.weltemex.peixian.classify.activity.MainPageActivity;
import com.weltemex.peixian.classify.activity.MyfabuActivity;
import com.weltemex.peixian.classify.activity.PersonInfolActivity;
import com.weltemex.peixian.classify.activity.ReceiveAddressActivity;
import com.weltemex.peixian.classify.activity.RegisterActivity;
import com.weltemex.peixian.classify.activity.ShowImageActivity;
import com.weltemex.peixian.classify.activity.SubmitActivity;
import com.weltemex.peixian.classify.activity.SystemActivity;
import com.weltemex.peixian.classify.activity.TuijianrenActivity;
import com.weltemex.peixian.classify.app.PeixianApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandin;

/** Register, log in, find password, profile, change password, settings, feedback and referrals. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

	@Test
	public void registerFromLoginWithCodeTownAndReferrer() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.zhuce).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

		RegisterActivity register = register(next, "13900000009", "张三", "13800000001", true);
		waitFor(register::isFinishing);
		assertEquals("注册成功，请登录进入", ShadowToast.getTextOfLatestToast());
		JSONObject user = user("13900000009");
		assertEquals("张三", user.optString("name"));
		assertEquals("654321", user.optString("password"));
		assertEquals("102", user.optString("townid"));
		assertEquals("1", user.optString("referrer"));
	}

	@Test
	public void registerRefusesKnownPhoneWrongCodeAndMissingTown() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.phone, "13800000001");
		a.findViewById(R.id.yzmbtn).performClick();
		waitForToast("该手机号已注册");
		assertNull(ServiceStandin.code("13800000001"));

		type(a, R.id.phone, "12900000009");
		a.findViewById(R.id.yzmbtn).performClick();
		assertEquals("请先输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		a = register(null, "13900000009", "张三", "", false);
		type(a, R.id.yanzhengma, "x");
		a.findViewById(R.id.register_btn).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());

		type(a, R.id.yanzhengma, ServiceStandin.code("13900000009"));
		type(a, R.id.passwordagain, "654320");
		a.findViewById(R.id.register_btn).performClick();
		assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());

		// No town picked: the server's message is shown and the screen stays.
		type(a, R.id.passwordagain, "654321");
		a.findViewById(R.id.register_btn).performClick();
		waitForToast("请选择所在镇");
		assertFalse(a.isFinishing());
		assertNull(user("13900000009"));
	}

	@Test
	public void logInFromTheMyTab() {
		ActivityController<MainPageActivity> tabs = Robolectric.buildActivity(MainPageActivity.class).setup();
		MainPageActivity main = tabs.get();
		main.findViewById(R.id.ll_my).performClick();
		waitFor(() -> main.findViewById(R.id.headimage) != null);
		assertEquals("未登录", ((TextView) main.findViewById(R.id.name)).getText().toString());
		main.findViewById(R.id.headimage).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		tabs.pause().stop();
		LoginActivity login = logIn(next, "13800000001", "123456");
		waitFor(login::isFinishing);
		tabs.restart().start().resume();
		waitFor(() -> text(main, R.id.hongbao).equals("(账户余额:100.00  代金卷:0)"));
		assertEquals("1", PeixianApp.getCurrentUser().getId());
		assertEquals("101", PeixianApp.getTownid());
		assertEquals("沛城镇", PeixianApp.getCurrentUser().getTown());
		assertEquals("老王", login.getSharedPreferences("user", Context.MODE_PRIVATE).getString("name", null));
		assertFalse("no password on disk", login.getSharedPreferences("user", Context.MODE_PRIVATE).contains("password"));
		waitFor(() -> "1".equals(login.getSharedPreferences("test", 0).getString("device", "")));
	}

	@Test
	public void logInShowsServerMessageAndRefusesEmptyFields() {
		LoginActivity a = logIn(null, "", "123456");
		assertEquals("请先填写用户名", ShadowToast.getTextOfLatestToast());
		type(a, R.id.name, "13800000001");
		type(a, R.id.password, "");
		a.findViewById(R.id.login_btn).performClick();
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		assertNull("no request while a field is empty", ShadowDialog.getLatestDialog());

		type(a, R.id.password, "111111");
		a.findViewById(R.id.login_btn).performClick();
		waitForToast("密码错误");
		type(a, R.id.name, "13900000009");
		a.findViewById(R.id.login_btn).performClick();
		waitForToast("该用户不存在");
		assertNull(PeixianApp.getCurrentUser());
		assertFalse(a.isFinishing());
	}

	@Test
	public void findPasswordThenLogInWithTheNewOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetpad).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		FindpasswordActivity a = Robolectric.buildActivity(FindpasswordActivity.class, next).setup().get();
		type(a, R.id.phone, "13800000002");
		a.findViewById(R.id.yzmbtn).performClick();
		waitForToast("验证码已发送，请注意查收");
		type(a, R.id.yanzhengma, ServiceStandin.code("13800000002"));
		type(a, R.id.password, "abcdef");
		type(a, R.id.passwordagain, "abcdef");
		a.findViewById(R.id.register_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals("成功更换密码，请登录进入", ShadowToast.getTextOfLatestToast());

		waitFor(logIn(null, "13800000002", "abcdef")::isFinishing);
		assertEquals("2", PeixianApp.getCurrentUser().getId());
	}

	@Test
	public void findPasswordRefusesUnknownPhoneAndWrongCode() {
		FindpasswordActivity a = Robolectric.buildActivity(FindpasswordActivity.class).setup().get();
		type(a, R.id.phone, "13900000009");
		a.findViewById(R.id.yzmbtn).performClick();
		waitForToast("该手机号未注册");

		type(a, R.id.phone, "13800000002");
		a.findViewById(R.id.yzmbtn).performClick();
		waitForToast("验证码已发送，请注意查收");
		type(a, R.id.yanzhengma, "x");
		type(a, R.id.password, "abcdef");
		type(a, R.id.passwordagain, "abcdef");
		a.findViewById(R.id.register_btn).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", row("users", "2").optString("password"));
	}

	@Test
	public void profileChangesNicknameAndAvatarFromTheAlbum() throws IOException {
		loginAs("1");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ll_my).performClick();
		waitFor(() -> main.findViewById(R.id.name) != null
				&& "老王".equals(((TextView) main.findViewById(R.id.name)).getText().toString()));
		main.findViewById(R.id.headimage).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		ActivityController<PersonInfolActivity> screen = Robolectric.buildActivity(PersonInfolActivity.class, next).setup();
		PersonInfolActivity a = screen.get();
		waitFor(() -> text(a, R.id.tel).equals("13800000001"));
		assertEquals("老王", text(a, R.id.name));

		a.findViewById(R.id.xiugainicheng).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(0, next.getIntExtra("kind", -1));
		screen.pause().stop();
		ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class, next).setup().get();
		type(change, R.id.nicheng, "王老板");
		change.findViewById(R.id.queren).performClick();
		waitFor(change::isFinishing);
		assertEquals("信息更改成功", ShadowToast.getTextOfLatestToast());
		screen.restart().start().resume();
		waitFor(() -> text(a, R.id.name).equals("王老板"));

		// The album hands back a picture, the crop screen its bitmap; the avatar is uploaded.
		File picture = picture(new File(a.getCacheDir(), "album.png"));
		a.findViewById(R.id.xiugaitouxiang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		cropAndUpload(a, Uri.fromFile(picture));
	}

	@Test
	public void avatarFromTheCamera() throws IOException {
		loginAs("2");
		PersonInfolActivity a = Robolectric.buildActivity(PersonInfolActivity.class).setup().get();
		a.findViewById(R.id.xiugaitouxiang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(shot.getPath()));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		cropAndUpload(a, shot);
	}

	@Test
	public void avatarFromTheCameraAfterTheScreenWasRecreatedAndACropWithoutPicture() throws IOException {
		loginAs("2");
		ActivityController<PersonInfolActivity> screen = Robolectric.buildActivity(PersonInfolActivity.class).setup();
		screen.get().findViewById(R.id.xiugaitouxiang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(shot.getPath()));
		// The system recreates the screen while the camera is in front.
		PersonInfolActivity a = screen.recreate().get();
		shadowOf(a).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(shot, crop.intent.getData());
		// The crop screen hands back no picture: the user is told and nothing is uploaded.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertEquals("头像保存失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPostsRowOpensWithTheUsersId() {
		loginAs("1");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ll_my).performClick();
		waitFor(() -> main.findViewById(R.id.name) != null && text(main, R.id.name).equals("老王"));
		main.findViewById(R.id.item1).performClick();
		Intent next = next(main);
		assertEquals(MyfabuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("userid"));
		assertEquals("老王", next.getStringExtra("name"));
	}

	@Test
	public void changeNameRefusesEmptyAndUsedPhone() {
		loginAs("1");
		ChangeNameActivity a = Robolectric.buildActivity(ChangeNameActivity.class,
				new Intent().putExtra("kind", 1)).setup().get();
		a.findViewById(R.id.queren).performClick();
		assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.nicheng, "13800000002");
		a.findViewById(R.id.queren).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertEquals("13800000001", row("users", "1").optString("tel"));

		type(a, R.id.nicheng, "13900000009");
		a.findViewById(R.id.queren).performClick();
		waitFor(a::isFinishing);
		assertEquals("13900000009", row("users", "1").optString("tel"));
	}

	@Test
	public void changePasswordFromSettingsThenLogInWithTheNewOne() {
		loginAs("1");
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		system.findViewById(R.id.xiugaimima).performClick();
		Intent next = shadowOf(system).getNextStartedActivity();
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		type(a, R.id.et_oldpass, "123456");
		type(a, R.id.et_newpass, "654321");
		type(a, R.id.et_againpass, "654321");
		a.findViewById(R.id.queren).performClick();
		waitFor(a::isFinishing);
		assertEquals("密码更改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		waitFor(logIn(next, "13800000001", "654321")::isFinishing);
		assertEquals("654321", PeixianApp.getCurrentUser().getPawd());
	}

	@Test
	public void changePasswordChecksOldAndRepeatedBeforeAnyRequest() {
		loginAs("1");
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		a.findViewById(R.id.queren).performClick();
		assertEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_oldpass, "111111");
		type(a, R.id.et_newpass, "654321");
		type(a, R.id.et_againpass, "654321");
		a.findViewById(R.id.queren).performClick();
		assertEquals("原密码输入不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_oldpass, "123456");
		type(a, R.id.et_againpass, "654320");
		a.findViewById(R.id.queren).performClick();
		assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("123456", row("users", "1").optString("password"));
	}

	@Test
	public void settingsRowsOpenTheirScreensAndLogOutClearsTheUser() {
		loginAs("1");
		ActivityController<MainPageActivity> tabs = Robolectric.buildActivity(MainPageActivity.class).setup();
		MainPageActivity main = tabs.get();
		main.findViewById(R.id.ll_my).performClick();
		waitFor(() -> text(main, R.id.name).equals("老王"));
		main.findViewById(R.id.shezhi).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		SystemActivity a = Robolectric.buildActivity(SystemActivity.class, next).setup().get();
		int[] rows = { R.id.gerenziliao, R.id.shouhuodizhi, R.id.xiugaimima, R.id.zhanghuyue };
		Class<?>[] screens = { PersonInfolActivity.class, ReceiveAddressActivity.class, ChangePasswordActivity.class,
				ShowImageActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		a.findViewById(R.id.exit).performClick();
		assertNull(PeixianApp.getCurrentUser());
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tabs.pause().stop().restart().start().resume();
		assertEquals("未登录", text(main, R.id.name));
		ImageView avatar = (ImageView) main.findViewById(R.id.headimage);
		assertEquals(R.drawable.touxiang, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		main.findViewById(R.id.shezhi).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAndEmptyIsRefused() {
		loginAs("2");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ll_my).performClick();
		waitFor(() -> main.findViewById(R.id.item4) != null);
		main.findViewById(R.id.item4).performClick();
		SubmitActivity a = Robolectric.buildActivity(SubmitActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.submit).performClick();
		assertEquals("请先输入意见或者问题反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(ServiceStandin.table("feedback").isEmpty());

		type(a, R.id.access, "希望增加夜间模式");
		a.findViewById(R.id.submit).performClick();
		waitFor(a::isFinishing);
		assertEquals("感谢您的参与，谢谢您的支持", ShadowToast.getTextOfLatestToast());
		JSONObject sent = ServiceStandin.table("feedback").get(0);
		assertEquals("2", sent.optString("userid"));
		assertEquals("希望增加夜间模式", sent.optString("content"));
	}

	@Test
	public void myReferralsListsUsersWhoNamedMe() {
		waitFor(register(null, "13900000009", "张三", "13800000001", true)::isFinishing);

		loginAs("1");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ll_my).performClick();
		waitFor(() -> main.findViewById(R.id.item9) != null);
		main.findViewById(R.id.item9).performClick();
		TuijianrenActivity a = Robolectric.buildActivity(TuijianrenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = a.findViewById(R.id.listview);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("张三", ((TextView) item.findViewById(R.id.name)).getText().toString());
		assertEquals("13900000009", ((TextView) item.findViewById(R.id.tel)).getText().toString());

		loginAs("2");
		TuijianrenActivity none = Robolectric.buildActivity(TuijianrenActivity.class).setup().get();
		waitFor(() -> none.findViewById(R.id.ll_buxianshi).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.listview).getVisibility());
	}

	// ---- helpers

	/** Fills the register screen (phone, code sent by the stand-in, password twice, nickname, town 龙固镇 if pick) and presses 注册. */
	private static RegisterActivity register(Intent intent, String phone, String name, String referrer, boolean pick) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(a, R.id.phone, phone);
		a.findViewById(R.id.yzmbtn).performClick();
		waitForToast("验证码已发送，请注意查收");
		type(a, R.id.yanzhengma, ServiceStandin.code(phone));
		type(a, R.id.password, "654321");
		type(a, R.id.passwordagain, "654321");
		type(a, R.id.nicheng, name);
		type(a, R.id.tuijianren, referrer);
		if (pick) {
			waitFor(() -> {
				a.findViewById(R.id.relative).performClick();
				View ready = ((NumberPicker) a.findViewById(R.id.options1)).getDisplayedValues()[0].isEmpty()
						? a.findViewById(R.id.btnCancel) : null;
				return ready == null || !ready.performClick();
			});
			((NumberPicker) a.findViewById(R.id.options2)).setValue(1);
			a.findViewById(R.id.btnSubmit).performClick();
			assertEquals("龙固镇", text(a, R.id.suozaizhen));
			a.findViewById(R.id.register_btn).performClick();
		}
		return a;
	}

	private static LoginActivity logIn(Intent intent, String name, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(a, R.id.name, name);
		type(a, R.id.password, password);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	/** Answers the crop screen with the picture's bitmap and waits until the upload is the user's avatar. */
	private static void cropAndUpload(PersonInfolActivity a, Uri picture) {
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		Bitmap cropped = BitmapFactory.decodeFile(picture.getPath());
		String before = row("users", PeixianApp.getCurrentUser().getId()).optString("avatar");
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> !row("users", PeixianApp.getCurrentUser().getId()).optString("avatar").equals(before));
		assertTrue(row("users", PeixianApp.getCurrentUser().getId()).optString("avatar").matches("img/\\d+\\.jpg"));
	}

	private static File picture(File file) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static JSONObject user(String tel) {
		for (JSONObject o : ServiceStandin.table("users")) {
			if (tel.equals(o.optString("tel"))) {
				return o;
			}
		}
		return null;
	}
}
