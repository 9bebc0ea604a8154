/*
 * Runs the FFmpeg command held in cmdArray and reports back through a ProcessResult callback, in
 * several variants that differ in which outcome triggers the callback and how progress is shown.
 * Callers fill the fields (application context, activity context, command, video details, progress
 * bar) before calling an execute method. Each variant lazily fetches the shared FFmpeg object from
 * MyApplication and caches it in the ffmpeg field. If that object is null or a command is already
 * running, the variant only shows a retry toast. Progress comes from parsing the time= stamp in
 * FFmpeg's log lines against the video's duration.
 */
package com.welvivia.snowovervideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcessCommand {
    /**
     * context must be the MyApplication instance, because it is cast to that type to fetch FFmpeg.
     * activityContext is what the spinner dialogs are built from.
     */
    public Context context, activityContext;
    /**
     * Arguments handed unchanged to FFmpeg.execute; they must be set before any execute method is
     * called.
     */
    public String[] cmdArray;
    /**
     * Supplies the total duration that the elapsed time is divided by to get a percentage.
     */
    VideoDetail videoDetail;
    FFmpeg ffmpeg;
    /**
     * Shared by every variant, and each one dismisses it and resets it to null. A null field
     * therefore means no dialog is showing, and the null checks keep a dialog from being dismissed
     * twice.
     */
    ProgressDialog progressDialog;
    ProgressBar progressBar;

    /**
     * Runs the command while driving progressBar from FFmpeg's log output, and calls pr only on
     * success. It never creates a dialog, but it dismisses one left in progressDialog when the run
     * ends. progressBar and videoDetail must be set first.
     */
    public void simpleExecuteWithProgress(final ProcessResult pr) {

        // Start time for the total-time log written on success.
        final long t1 = System.currentTimeMillis();
        try {

            // Fetch once and cache; getFfmpegInstance returns null until the binary has loaded.
            if (ffmpeg == null) {
                ffmpeg = ((MyApplication) context).getFfmpegInstance();
            }

            if (ffmpeg == null) {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            } else {
                ffmpeg.execute(cmdArray, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.i("Processing", message);

                        // Matches FFmpeg's time=HH:MM:SS or time=HH:MM:SS.ss stamp. Group 3 holds
                        // the seconds with the optional hundredths, and group 4 holds only the
                        // fraction.
                        Pattern pattern = Pattern.compile("time=(\\d\\d):(\\d\\d):(\\d\\d(\\.\\d\\d)?)");
                        Matcher matcher = pattern.matcher(message);

                        if (matcher.find()) {
                            // For example, time=00:01:30.50 gives 0*3600 + 1*60 + 30.50 = 90.5 seconds.
                            double secondsElapsed = 3600 * Double.parseDouble(matcher.group(1));
                            secondsElapsed += 60 * Double.parseDouble(matcher.group(2));
                            secondsElapsed += Double.parseDouble(matcher.group(3));
                            // Percent done is elapsed times 100 divided by duration, truncated to
                            // int; for example, 45 s into a 90 s video gives 50. The duration must
                            // be in seconds, like secondsElapsed, for the result to be a
                            // percentage.
                            progressBar.setProgress((int) ((secondsElapsed * 100) / videoDetail.getDuration()));
                            Log.i("Processing", "" + secondsElapsed);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }

                    @Override
                    public void onSuccess(String message) {

                        if (pr != null) {
                            pr.process(message);
                        }

                        Log.i("total time taken = ", "" + (System.currentTimeMillis() - t1));
                    }

                    @Override
                    public void onFinish() {

                        // onFinish runs after either outcome, so any leftover dialog is cleared
                        // either way.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    }
                });
            }

        } catch (FFmpegCommandAlreadyRunningException e) {
            // execute throws this while another command is still running; the request is dropped
            // and the user is asked to retry.
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the command behind a modal spinner and calls pr only when FFmpeg reports failure,
     * passing its output. On success the spinner is simply closed.
     */
    public void simpleExecuteOnFailure(final ProcessResult pr) {

        try {

            if (ffmpeg == null) {
                ffmpeg = ((MyApplication) context).getFfmpegInstance();
            }

            if (ffmpeg == null) {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            } else {
                ffmpeg.execute(cmdArray, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onStart() {

                        // Reuses a dialog that is already showing instead of stacking a second
                        // one.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(activityContext);
                            progressDialog.setMessage("Loading");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            // Not cancelable, so the user cannot close it while the command is
                            // still running.
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.i("Processing", message);
                    }

                    @Override
                    public void onFailure(String message) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // pr receives FFmpeg's failure output.
                        if (pr != null) {
                            pr.process(message);
                        }
                    }

                    @Override
                    public void onSuccess(String message) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Also dismissed here in case neither outcome callback did so. Because of
                        // the earlier reset to null, this check does nothing when the dialog is
                        // already gone.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    }
                });
            }

        } catch (FFmpegCommandAlreadyRunningException e) {
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same spinner handling as simpleExecuteOnFailure, but pr gets the output only on success, and
     * a failure just closes the spinner. pr is called without a null check, so it must not be
     * null.
     */
    public void simpleExecuteOnSuccess(final ProcessResult pr) {

        try {

            if (ffmpeg == null) {
                ffmpeg = ((MyApplication) context).getFfmpegInstance();
            }

            if (ffmpeg == null) {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            } else {
                ffmpeg.execute(cmdArray, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onStart() {

                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(activityContext);
                            progressDialog.setMessage("Loading");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.i("Processing", message);
                    }

                    @Override
                    public void onFailure(String message) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    @Override
                    public void onSuccess(String message) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        pr.process(message);
                    }

                    @Override
                    public void onFinish() {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    }
                });
            }

        } catch (FFmpegCommandAlreadyRunningException e) {
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the command behind a horizontal "Rendering" dialog built from context, sets that
     * dialog's progress from time= log lines, and calls pr on success.
     */
    private void convertVideo(final ProcessResult pr) {

        try {

            if (ffmpeg == null) {
                ffmpeg = ((MyApplication) context).getFfmpegInstance();
            }
            ffmpeg.execute(cmdArray, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {

                    // A new dialog is created on every start, replacing whatever progressDialog
                    // held.
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Rendering... ");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgress(0);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                }

                @Override
                public void onProgress(String message) {

                    Pattern pattern = Pattern.compile("time=(\\d\\d):(\\d\\d):(\\d\\d(\\.\\d\\d)?)");

                    Matcher matcher = pattern.matcher(message);

                    if (matcher.find()) {
                        double secondsElapsed = 3600 * Double.parseDouble(matcher.group(1));
                        secondsElapsed += 60 * Double.parseDouble(matcher.group(2));
                        secondsElapsed += Double.parseDouble(matcher.group(3));
                        // Same conversion as in simpleExecuteWithProgress; for example, 30 s into
                        // a 120 s video gives 25.
                        Log.i("Progress = ", "" + (int) ((secondsElapsed * 100) / videoDetail.getDuration()));
                        progressDialog.setProgress((int) ((secondsElapsed * 100) / videoDetail.getDuration()));
                        Log.i("Processing", "" + secondsElapsed);
                    }
                }

                @Override
                public void onFailure(String message) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Failure output is only logged; pr is not called.
                    Log.i("FAILURE", message);
                }

                @Override
                public void onSuccess(String message) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (pr != null) {
                        pr.process(message);
                    }
                }

                @Override
                public void onFinish() {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback that receives FFmpeg's output message for whichever outcome a variant reports.
     */
    public interface ProcessResult {
        void process(String result);
    }

}
