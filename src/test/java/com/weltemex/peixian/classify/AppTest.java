/*
 * Checks that Robolectric builds PeixianApp from the manifest, and that its start-up registered
 * itself as the app context, initialised the ImageLoader and created locationService.
 */
package com.weltemex.peixian.classify;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.app.PeixianApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends TestSupport {

	@Test
	public void applicationStartsFromTheManifest() {
		PeixianApp app = (PeixianApp) RuntimeEnvironment.getApplication();
		assertSame(app, PeixianApp.getAppContext());
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(app.locationService);
	}
}
