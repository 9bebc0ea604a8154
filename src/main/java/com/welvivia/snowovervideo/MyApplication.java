/*
 * On process start, copies the bundled video asset into app-private storage and asks the FFmpeg
 * library to load its binary. Other code then fetches the FFmpeg object through getFfmpegInstance,
 * which hands it out only after loading has reported success.
 */
package com.welvivia.snowovervideo;

import android.app.Application;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

public class MyApplication extends Application {
    FFmpeg ffmpeg;
    /**
     * Set to true only by the load callback's success, so it stays false while loading is pending,
     * after a load failure, or when the device is not supported.
     */
    boolean libraryLoadStatus = false;

    @Override
    public void onCreate() {

        super.onCreate();

        copyVideoToData();

        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                    Log.e("MyApplication", "Failure while loading binary");
                }

                @Override
                public void onSuccess() {
                    libraryLoadStatus = true;
                }

                @Override
                public void onFinish() {
                }
            }, "ffmpeg");
        } catch (FFmpegNotSupportedException e) {
            Log.e("MyApplication", "Exception while loading binary " + e.getMessage());
            libraryLoadStatus = false;
        }
    }

    /**
     * Returns null until the binary load has succeeded, so callers must null-check and try again
     * later.
     */
    public FFmpeg getFfmpegInstance() {
        if (libraryLoadStatus) {
            return ffmpeg;
        } else {
            return null;
        }
    }

    /**
     * Copies asset snow2.mp4 to files/snow.mp4 only when the target is absent, so later launches
     * skip the copy. Returns true if the file already existed, otherwise the library's copy
     * result.
     */
    private boolean copyVideoToData() {
        boolean copyStatus = true;
        File file = new File(getApplicationContext().getFilesDir() + "/snow.mp4");
        if (file.exists()) {
            Log.i("COPY STATUS", "snow.mp4 already exists");
        } else {
            copyStatus = com.github.hiteshsondhi88.libffmpeg.FileUtils.copyBinaryFromAssetsToData(getApplicationContext(), "snow2.mp4", "snow.mp4");
        }
        return copyStatus;
    }
}
