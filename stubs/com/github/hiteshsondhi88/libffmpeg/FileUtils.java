// Stand-in for the FFmpeg Android library's FileUtils: the path of the machine's ffmpeg that
// FFmpeg.loadBinary found, and the copy of an asset into the app's files/ folder.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class FileUtils {
    static String ffmpegPath;

    public static String getFFmpeg(Context context, Map<String, String> environmentVars) {
        return ffmpegPath;
    }

    public static boolean copyBinaryFromAssetsToData(Context context, String fileNameFromAssets, String outputFileName) {
        try (InputStream in = context.getAssets().open(fileNameFromAssets);
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), outputFileName))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "Could not copy " + fileNameFromAssets, e);
            return false;
        }
    }
}
