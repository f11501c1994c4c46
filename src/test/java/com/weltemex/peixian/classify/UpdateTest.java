/*
 * Tests the update prompt that MainPageActivity shows from BDAutoUpdateSDK's answer, which these
 * tests steer through the bdautoupdate.* system properties. A local HttpServer serves the package,
 * external storage is mounted, and the installed app gets the signature KEY so a downloaded
 * archive can be matched against it. Success ends in an ACTION_VIEW install intent for the saved
 * file. A failed download, or an archive that does not match, ends in a toast with no intent and
 * no file. The properties are JVM-wide, so stopServer clears them after each test.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.weltemex.peixian.classify.activity.MainPageActivity;
import com.weltemex.peixian.classify.app.PeixianApp;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends TestSupport {

	/**
	 * Body of /peixian.apk. Its length is passed as bdautoupdate.size, and the saved file is
	 * compared with it byte for byte.
	 */
	private static final byte[] APK = "PK the new version".getBytes();
	/**
	 * The same Signature goes to the installed package and to the archive in the success case; the
	 * failure test registers no archive info for the download path.
	 */
	private static final Signature KEY = new Signature("3082010a0282010100c3");
	private HttpServer server;

	/** The update server: /peixian.apk is the package, any other path is not there (404). */
	@Before
	public void serveThePackage() throws IOException {
		// Port 0 lets the system pick a free loopback port, which describeUpdate reads back into
		// the URL.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/peixian.apk");
			// A length of -1 sends headers with no body, so the 404 case writes an empty array.
			ex.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
			ex.getResponseBody().write(found ? APK : new byte[0]);
			ex.close();
		});
		server.start();
		// With storage mounted, the app can save the package under getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// These are the signatures of the installed package, the side the archive is compared
		// with.
		shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] { KEY };
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Cleared so that a later test anywhere in the JVM starts with no update described.
		for (String k : new String[] { "version", "url", "size", "changelog" }) {
			System.clearProperty("bdautoupdate." + k);
		}
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		describeUpdate("/peixian.apk");
		// The path the app saves to: HealthCabin.apk in the storage root, as both the success and
		// the failure tests expect.
		String apk = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HealthCabin.apk";
		PackageInfo archive = new PackageInfo();
		archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
		archive.signatures = new Signature[] { KEY };
		// Archive info at that path, with this app's package name and KEY, makes the downloaded
		// file count as this app's.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk, archive);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		AlertDialog dialog = updateDialog();
		assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread, so waitFor pumps the looper until the install
		// intent is queued.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path is the saved file, which must hold exactly what the server sent.
		assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void failedDownloadOrAFileOfAnotherAppEndsInTheToast() {
		// Round one gets a 404. Round two downloads the real bytes, but no archive info is
		// registered for them, so the file counts as another app's and is refused the same way.
		for (String path : new String[] { "/missing.apk", "/peixian.apk" }) {
			describeUpdate(path);
			// Cleared each round, because a second start in one process shows no dialog otherwise,
			// as the last test checks.
			PeixianApp.setGengxin(0);
			// Forgets earlier toasts so waitFor sees only this round's.
			ShadowToast.reset();
			MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
			updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("抱歉，下载安装包失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
			// A refused or failed download leaves no file behind.
			assertFalse(new File(Environment.getExternalStorageDirectory(), "HealthCabin.apk").exists());
		}
	}

	@Test
	public void nothingShowsWithoutTheSettingOrOnASecondStart() {
		// First start with no properties set: BDAutoUpdateSDK answers with no update, so no dialog
		// appears.
		Robolectric.buildActivity(MainPageActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The update is described only after the first start, yet the second start still shows
		// nothing.
		describeUpdate("/peixian.apk");
		Robolectric.buildActivity(MainPageActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private void describeUpdate(String path) {
		// Must differ from the installed versionName, or BDAutoUpdateSDK answers with no update.
		System.setProperty("bdautoupdate.version", "9.9");
		System.setProperty("bdautoupdate.url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
		System.setProperty("bdautoupdate.size", String.valueOf(APK.length));
		System.setProperty("bdautoupdate.changelog", "修复了一些问题");
	}

	private static AlertDialog updateDialog() {
		// Idles first: the update answer is posted to the main looper, and the dialog only appears
		// once it runs.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		return dialog;
	}
}
