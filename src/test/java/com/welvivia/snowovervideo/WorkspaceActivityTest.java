/*
 * Opens the workspace on a generated clip, a missing library and a file that is not a video. It
 * checks the thumbnail and the visible Start button, the intent Start sends with its VideoDetail
 * and its command, the toast and closing when FFmpeg is not loaded, and a hidden Start for
 * unreadable input.
 */
package com.welvivia.snowovervideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.egami.simulator.snowovervideo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds the intent MainActivity would send: only the inputVidAddress extra, holding a file
	 * path.
	 */
	private static Intent open(File video) {
		return new Intent().putExtra("inputVidAddress", video.getPath());
	}

	@Test
	public void probeWritesThumbnailAndShowsStart() throws Exception {
		WorkspaceActivity workspace = Clips.workspace(open(Clips.make(tmp.getRoot())));
		assertEquals(View.VISIBLE, workspace.findViewById(R.id.button_start).getVisibility());
		// Only the first four bytes are compared, which is the start of the PNG signature, so any
		// valid PNG passes whatever its pixels.
		byte[] png = Arrays.copyOf(Files.readAllBytes(new File(workspace.getCacheDir(), "input_hd.png").toPath()), 4);
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, png);
	}

	@Test
	public void startOpensProcessingWithVideoDetailAndCloses() throws Exception {
		File clip = Clips.make(tmp.getRoot());
		WorkspaceActivity workspace = Clips.workspace(open(clip));
		workspace.findViewById(R.id.button_start).performClick();

		Intent processing = shadowOf(workspace).getNextStartedActivity();
		assertEquals(ProcessingActivity.class.getName(), processing.getComponent().getClassName());
		VideoDetail detail = (VideoDetail) processing.getSerializableExtra("videoDetail");
		// The clip is generated 4.5 s long at 320x240, and the probe must report those values.
		assertEquals(4.5, detail.getDuration(), 0.001);
		assertEquals(320, detail.getWidth());
		assertEquals(240, detail.getHeight());
		String[] cmd = processing.getStringArrayExtra("cmdArray");
		// The command must carry the input path at index 2 and the output path as its last
		// element, matching the outputVidAddress extra.
		assertEquals(clip.getPath(), cmd[2]);
		assertEquals(processing.getStringExtra("outputVidAddress"), cmd[cmd.length - 1]);
		// The workspace finishes itself once the processing screen is started.
		assertTrue(workspace.isFinishing());
	}

	@Test
	public void withoutFFmpegAsksToTryAgainAndCloses() {
		((MyApplication) RuntimeEnvironment.getApplication()).libraryLoadStatus = false;
		// The path need not exist: with libraryLoadStatus false, the activity shows a toast and
		// finishes.
		WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, open(new File("clip.mp4"))).setup().get();
		assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
		assertTrue(workspace.isFinishing());
	}

	@Test
	public void fileThatIsNotVideoLeavesStartHidden() throws Exception {
		File text = tmp.newFile("notes.mp4");
		Files.write(text.toPath(), "not a video".getBytes());
		WorkspaceActivity workspace = Clips.workspace(open(text));
		// INVISIBLE, not GONE, is the expected state when the probe fails.
		assertEquals(View.INVISIBLE, workspace.findViewById(R.id.button_start).getVisibility());
	}
}
