/*
 * Robolectric creates the application before the test runs. The test checks that startup copied
 * the snow2.mp4 asset byte for byte into files/snow.mp4 and loaded FFmpeg, and that running
 * onCreate again keeps an existing snow.mp4 untouched.
 */
package com.welvivia.snowovervideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startCopiesSnowClipOnceAndLoadsFFmpeg() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		File snow = new File(app.getFilesDir(), "snow.mp4");
		try (InputStream asset = app.getAssets().open("snow2.mp4")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(snow.toPath()));
		}
		assertNotNull(app.getFfmpegInstance());

		// Three bytes make any recopy visible: a second copy would bring the length back to the
		// asset's size.
		Files.write(snow.toPath(), new byte[] { 1, 2, 3 });
		app.onCreate();
		assertEquals(3, snow.length());
	}
}
