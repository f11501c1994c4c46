/*
 * Starts the launcher activity under Robolectric, lets it run for three seconds and saves a PNG of
 * its whole window.
 */
package com.weltemex.peixian.classify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.weltemex.peixian.classify.activity.MainPageActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README: mvn -B test -Dtest=StartApp): the web-service stand-in on loopback,
 * the app from the manifest under Robolectric (the host), its launcher activity, and a picture
 * of the loaded screen in target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends TestSupport {

	@Test
	public void start() throws Exception {
		MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		long end = System.currentTimeMillis() + 3000;
		// The condition depends only on the clock, so the wait lasts about 3000 ms whatever the
		// screen does.
		waitFor(() -> System.currentTimeMillis() > end);
		View screen = activity.getWindow().getDecorView();
		// At w360dp-h640dp-xhdpi the decor view is 720 by 1280 pixels, and NATIVE graphics mode
		// makes draw paint real pixels into the bitmap.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, so the target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved in target/start-screen.png");
	}
}
