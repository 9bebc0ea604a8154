package com.welvivia.snowovervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.egami.simulator.snowovervideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void storesScreenSizeAndOpensWorkspaceOnPickedVideo() {
		// Zeroed first so the assertion below proves onCreate wrote the width, rather than an
		// earlier test.
		StaticVariables.screenWidth = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DisplayMetrics metrics = main.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, StaticVariables.screenWidth);
		assertEquals(metrics.heightPixels, StaticVariables.screenHeight);

		main.findViewById(R.id.button_select).performClick();
		ShadowActivity shadow = shadowOf(main);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals("video/*", pick.getType());

		// A cancelled result must leave the started-activity queue empty.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		// A file: URI goes through getPath's first branch, so the extra is the URI's path with no
		// resolver lookup.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/clip.mp4")));
		Intent workspace = shadow.getNextStartedActivity();
		assertEquals(WorkspaceActivity.class.getName(), workspace.getComponent().getClassName());
		assertEquals("/sdcard/clip.mp4", workspace.getStringExtra("inputVidAddress"));
	}
}
