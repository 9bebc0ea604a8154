/*
 * Runs a shell command through ProcessCommand and checks that only output lines carrying a time
 * move the progress bar, as a percentage of the video duration.
 */
package com.welvivia.snowovervideo;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessCommandTest {

	@Test
	public void progressIsPercentOfDurationFromTimeLinesOnly() throws Exception {
		ProcessCommand pc = new ProcessCommand();
		pc.context = RuntimeEnvironment.getApplication();
		pc.progressBar = new ProgressBar(pc.context, null, android.R.attr.progressBarStyleHorizontal);
		pc.videoDetail = new VideoDetail();
		pc.videoDetail.setDuration(4);
		// FFmpeg's progress lines end with a carriage return; the last line has no time.
		pc.cmdArray = new String[] { "sh", "-c", "printf 'frame=10 time=00:00:01.00 bitrate=1\\rframe=20 time=N/A\\r'" };
		final boolean[] done = { false };
		// The callback arrives on the main looper, so the flag is set only while idleUntil runs
		// that looper.
		pc.simpleExecuteWithProgress(result -> done[0] = true);
		Clips.idleUntil(() -> done[0]);
		assertEquals(25, pc.progressBar.getProgress());
	}
}
