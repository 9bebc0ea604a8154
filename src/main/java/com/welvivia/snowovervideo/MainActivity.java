/*
 * Records the display size in StaticVariables at launch. On a button press it asks any app that
 * answers ACTION_GET_CONTENT for a video, then turns the returned URI into a file path and starts
 * WorkspaceActivity with it in the inputVidAddress extra.
 */
package com.welvivia.snowovervideo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;

import com.egami.simulator.snowovervideo.R;

/**
 * The launcher: stores the screen size for the other screens, asks the system for a video and
 * opens the workspace on the file picked.
 */
public class MainActivity extends Activity {

	/**
	 * Request code that ties the picker's answer back to this screen in onActivityResult.
	 */
	private static final int SELECT_VIDEO = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;

		findViewById(R.id.button_select).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("video/*");
				startActivityForResult(i, SELECT_VIDEO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, some other request or a result with no URI returns here, so no
		// workspace opens.
		if (requestCode != SELECT_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;

		Intent i = new Intent(this, WorkspaceActivity.class);
		// getPath can return null, and then the extra is null.
		i.putExtra("inputVidAddress", getPath(data.getData()));
		startActivity(i);
	}

	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// The close sits in finally so the cursor is released even when reading the row
			// throws.
			cursor.close();
		}
	}
}
