/*
 * Each test starts from one full render made in the @Before method: launcher, workspace on a
 * generated clip, Start, then the processing screen until its progress bar is gone. The tests then
 * check the written output and the video view, stopping the icon animations, the pro dialog's
 * buttons, each icon's link and sharing.
 */
package com.welvivia.snowovervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.egami.simulator.snowovervideo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProcessingActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept so a test can drive the screen's lifecycle, for example destroy it.
	 */
	private ActivityController<ProcessingActivity> screen;
	private ProcessingActivity result;

	/** Starts the launcher and the workspace on a clip, presses Start and waits for the render. */
	@Before
	public void render() throws Exception {
		// The launcher runs first because it stores the screen size in StaticVariables that the
		// later screens read.
		Robolectric.buildActivity(MainActivity.class).setup();
		File clip = Clips.make(tmp.getRoot());
		WorkspaceActivity workspace = Clips.workspace(new android.content.Intent().putExtra("inputVidAddress", clip.getPath()));
		workspace.findViewById(R.id.button_start).performClick();
		// The result screen's icons pulse forever: its frames wait for the clock, else idling never ends.
		ShadowChoreographer.setPaused(true);
		// The processing screen is built from the intent the workspace started, so it gets the
		// same extras as in the app.
		screen = Robolectric.buildActivity(ProcessingActivity.class, shadowOf(workspace).getNextStartedActivity()).setup();
		result = screen.get();
		View bar = result.findViewById(R.id.progress_bar);
		// A GONE progress bar marks the end of the render.
		Clips.idleUntil(() -> bar.getVisibility() == View.GONE);
	}

	@Test
	public void renderWritesOutputAndShowsIt() {
		// The render must have produced a non-empty file at the path the screen holds.
		assertTrue(new File(result.outputVidAddress).length() > 0);
		VideoView video = result.findViewById(R.id.videoView);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(result.outputVidAddress, shadowOf(video).getVideoPath());
		// The pro dialog is expected to be up once the render is done.
		assertTrue(result.customAlertDialog.isShowing());
	}

	@Test
	public void leavingStopsEveryIconAnimation() {
		// The pulsing icons register animations, so the count is positive before destroy and must
		// reach zero after it.
		assertTrue(AnimationHandler.getAnimationCount() > 0);
		screen.destroy();
		assertEquals(0, AnimationHandler.getAnimationCount());
	}

	@Test
	public void proDialogOkOpensProVersionAndLaterCloses() {
		AlertDialogCustomView dialog = result.customAlertDialog;
		assertEquals("Save HD Images", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
		dialog.findViewById(R.id.alert_ok).performClick();
		// OK opens the pro link, but the dialog stays up until Cancel is pressed below.
		assertEquals(Uri.parse(StaticVariables.PRO_URL), shadowOf(result).getNextStartedActivity().getData());
		dialog.findViewById(R.id.alert_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void iconsOpenTheirLinks() {
		int[] icons = { R.id.image1, R.id.image2, R.id.image3, R.id.image4 };
		// Icon i must open urls[i], so the order of the icon ids has to match the order of the
		// urls array.
		for (int i = 0; i < icons.length; i++) {
			result.findViewById(icons[i]).performClick();
			assertEquals(Uri.parse(result.urls[i]), shadowOf(result).getNextStartedActivity().getData());
		}
	}

	@Test
	public void shareHandsOutputToScanner() {
		result.findViewById(R.id.button_share).performClick();
		// The media scanner must receive exactly one path: the rendered output.
		assertEquals(Collections.singleton(result.outputVidAddress), ShadowMediaScannerConnection.getSavedPaths());
	}
}
