/*
 * Each step acts the way the system or the user would, through Robolectric's shadows and the Clips
 * helpers, then prints one [app] line from the app's own state. The steps run in app order and
 * each needs the state left by the one before: the launcher's screen size, the picker result, the
 * workspace's probe, the started processing intent and the finished render. The run stops early,
 * without failing, when the workspace hides Start.
 */
package com.welvivia.snowovervideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.egami.simulator.snowovervideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * The README's start command, not a test: mvn -q test -Dtest=RunApp -Dvideo=PATH. Robolectric
 * hosts the app; this class plays the system and the user. It starts the app, picks PATH, waits
 * for the preview, presses Start, waits for the render, presses each control of the result screen
 * once and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		// Reads the video system property; when it is not given, new File(null) throws
		// NullPointerException before anything starts.
		File video = new File(System.getProperty("video"));
		// The application has already run its startup, so the snow clip's size and the FFmpeg
		// instance show what startup did.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		print("app started: snow clip " + new File(app.getFilesDir(), "snow.mp4").length() + " bytes, FFmpeg "
				+ (app.getFfmpegInstance() != null ? "loaded" : "not loaded"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		print("launcher: screen " + StaticVariables.screenWidth + "x" + StaticVariables.screenHeight);
		main.findViewById(R.id.button_select).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		print("pressed Select video: " + pick);
		// Uri.fromFile gives a file: URI, so MainActivity hands on the plain path without a
		// resolver lookup.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		Intent open = shadowOf(main).getNextStartedActivity();
		print("picked " + video + ": " + open + " inputVidAddress=" + open.getStringExtra("inputVidAddress"));

		// Returns once the workspace's spinner has closed, which means the probe and thumbnail
		// commands have ended.
		WorkspaceActivity workspace = Clips.workspace(open);
		View start = workspace.findViewById(R.id.button_start);
		// The workspace is expected to leave its thumbnail in the cache folder as input_hd.png.
		File thumbnail = new File(workspace.getCacheDir(), "input_hd.png");
		print("workspace: thumbnail " + (thumbnail.exists() ? thumbnail + " (" + thumbnail.length() + " bytes)" : "none")
				+ ", Start " + (start.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		// A hidden Start means the probe did not accept the file, for example a file that is not a
		// video, so there is nothing to render.
		if (start.getVisibility() != View.VISIBLE)
			return;

		start.performClick();
		Intent render = shadowOf(workspace).getNextStartedActivity();
		// The VideoDetail travels as a Serializable extra; the save size printed comes from its
		// getters, which cap the height at 480.
		VideoDetail detail = (VideoDetail) render.getSerializableExtra("videoDetail");
		print("pressed Start: " + render + "; video " + detail.getWidth() + "x" + detail.getHeight() + ", "
				+ detail.getDuration() + " s, saved as " + detail.getSaveWidth() + "x" + detail.getSaveHeight()
				+ "; workspace closing: " + workspace.isFinishing());

		// The result screen's icons pulse forever: its frames wait for the clock, else idling never ends.
		ShadowChoreographer.setPaused(true);
		// Building the screen starts the render command, whose progress the loop below samples.
		ProcessingActivity processing = Robolectric.buildActivity(ProcessingActivity.class, render).setup().get();
		ProgressBar bar = processing.findViewById(R.id.progress_bar);
		StringBuilder seen = new StringBuilder();
		// Starts at -1, so the first progress value always differs and is recorded; after that
		// only changes are added, which gives a line such as 0% 25% 100% rather than one entry per
		// looper step.
		int[] last = { -1 };
		Clips.idleUntil(() -> {
			if (bar.getProgress() != last[0])
				seen.append(last[0] = bar.getProgress()).append("% ");
			return bar.getVisibility() == View.GONE;
		});
		// The output path comes from the intent's extra, the same one the processing screen writes
		// to.
		File output = new File(render.getStringExtra("outputVidAddress"));
		print("render: progress seen " + seen + "; output " + output + " (" + output.length() + " bytes)");
		VideoView videoView = processing.findViewById(R.id.videoView);
		print("result screen: video view plays " + shadowOf(videoView).getVideoPath());

		int[] icons = { R.id.image1, R.id.image2, R.id.image3, R.id.image4 };
		int[] texts = { R.id.text1, R.id.text2, R.id.text3, R.id.text4 };
		// icons and texts are parallel arrays: entry i of texts labels icon i.
		for (int i = 0; i < icons.length; i++) {
			processing.findViewById(icons[i]).performClick();
			print("pressed icon \"" + ((TextView) processing.findViewById(texts[i])).getText() + "\": " + started(processing));
		}

		AlertDialogCustomView dialog = processing.customAlertDialog;
		print("dialog: " + ((TextView) dialog.findViewById(R.id.alert_title)).getText() + " - "
				+ ((TextView) dialog.findViewById(R.id.alert_message)).getText());
		// OK starts the pro link's activity, which started() prints.
		dialog.findViewById(R.id.alert_ok).performClick();
		print("pressed " + ((TextView) dialog.findViewById(R.id.alert_ok)).getText() + ": " + started(processing));
		// The printed showing state is the dialog's state after Cancel.
		dialog.findViewById(R.id.alert_cancel).performClick();
		print("pressed " + ((TextView) dialog.findViewById(R.id.alert_cancel)).getText() + ": dialog showing " + dialog.isShowing());

		processing.findViewById(R.id.button_share).performClick();
		print("pressed Share: handed to the media scanner " + ShadowMediaScannerConnection.getSavedPaths());
	}

	/**
	 * Takes the next queued started intent and removes it from the queue, so each call reports the
	 * activity started by the press just before it; with nothing queued, the null intent throws.
	 */
	private static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return "started " + intent.getAction() + " " + intent.getData();
	}

	/**
	 * The [app] prefix sets these lines apart from Maven's and ffmpeg's own output.
	 */
	private static void print(String line) {
		System.out.println("[app] " + line);
	}
}
