// Stand-in for the FFmpeg Android library's FFmpeg class. Instead of a binary built for phones it
// runs the ffmpeg program of this machine (Debian's package), on a background thread, and answers
// on the main thread as the library does.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Process running;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Finds the program called name on the PATH; without one this machine can't run commands. */
    public void loadBinary(LoadBinaryResponseHandler handler, String name) throws FFmpegNotSupportedException {
        // Differs from the library, which installs and runs its own ffmpeg binary built for the
        // device and throws FFmpegNotSupportedException for an unsupported CPU; here the PATH is
        // searched in order, the first executable file with that name is used, and the exception
        // only means none was found.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File program = new File(dir, name);
            if (program.canExecute()) {
                FileUtils.ffmpegPath = program.getAbsolutePath();
                handler.onStart();
                handler.onSuccess();
                handler.onFinish();
                return;
            }
        }
        throw new FFmpegNotSupportedException(name + " is not on this machine's PATH");
    }

    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running != null && running.isAlive()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        final Process process;
        try {
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            final String message = String.valueOf(e.getMessage());
            mainHandler.post(new Runnable() {
                public void run() {
                    handler.onStart();
                    handler.onFailure(message);
                    handler.onFinish();
                }
            });
            return;
        }
        running = process;
        mainHandler.post(new Runnable() {
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                final StringBuilder output = new StringBuilder();
                StringBuilder line = new StringBuilder();
                int exitCode = -1;
                try (Reader reader = new InputStreamReader(process.getInputStream())) {
                    int c;
                    while ((c = reader.read()) != -1) {
                        if (c != '\n' && c != '\r') {
                            line.append((char) c);
                        } else if (line.length() > 0) {
                            progress(output, line.toString());
                            line.setLength(0);
                        }
                    }
                    if (line.length() > 0) {
                        progress(output, line.toString());
                    }
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e).append('\n');
                }
                final boolean success = exitCode == 0;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }

            private void progress(StringBuilder output, final String message) {
                output.append(message).append('\n');
                mainHandler.post(new Runnable() {
                    public void run() {
                        handler.onProgress(message);
                    }
                });
            }
        }).start();
    }
}
