package com.welvivia.snowovervideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Makes test clips with the machine's ffmpeg and waits on the app's background commands. */
final class Clips {
	private Clips() {
	}

	/** A 320x240 clip of 4.5 seconds with ffmpeg's test pattern. */
	static File make(File dir) throws Exception {
		File clip = new File(dir, "clip.mp4");
		// Needs ffmpeg on the PATH. At 10 fps for 4.5 s the clip has 45 frames; -y overwrites an
		// older clip.
		Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
				"testsrc=size=320x240:rate=10:duration=4.5", "-pix_fmt", "yuv420p", clip.getPath())
				.inheritIO().start();
		assertTrue("ffmpeg made the clip", p.waitFor() == 0);
		return clip;
	}

	/** Runs the main looper and its clock until done holds, as the device would while FFmpeg works. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Two minutes of wall time, since a render really runs.
		long end = System.currentTimeMillis() + 120_000;
		while (true) {
			// Idling delivers the callbacks the background thread posted; the sleep gives that
			// thread time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * The workspace opened with intent, once its probe and thumbnail commands have ended: their
	 * spinner is closed.
	 */
	static WorkspaceActivity workspace(Intent intent) throws InterruptedException {
		WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, intent).setup().get();
		idleUntil(() -> {
			Dialog spinner = ShadowDialog.getLatestDialog();
			// Null means no dialog has been shown yet, so keep waiting.
			return spinner != null && !spinner.isShowing();
		});
		return workspace;
	}
}
