/*
 * Probes the video path passed in the launching intent with ffmpeg, shows one extracted frame as a
 * cover with a start button, and on click builds the ffmpeg command that blends a snow clip over
 * the video. onCreate calls populateDetailAndThumbnail, whose probe result fills videoDetail and
 * starts a one-frame extraction. Only when that extraction succeeds does populateUI build the
 * screen. The start button passes the command, the output path and videoDetail to
 * ProcessingActivity and closes this activity. Both ffmpeg runs share videoDetail,
 * thumbnailAddress and the progressDialog field.
 */
package com.welvivia.snowovervideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.egami.simulator.snowovervideo.R;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welvivia.snowovervideo.ProcessCommand.ProcessResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkspaceActivity extends Activity {
	

	private static final int SELECT_VIDEO = 5;
	private static final int SELECT_AUDIO = 6;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	String inputVidAddress;
	String thumbnailAddress;

	ProgressDialog progressDialog;
	FFmpeg ffmpeg;
	private String[] cmdArray;
	String inputAudioAddress;
	String outputVidAddress;
	private VideoDetail videoDetail;
	long t1;
	/**
	 * Path of the snow clip in the app's files directory, used as the second ffmpeg input in the
	 * blend command.
	 */
	private String snowAddress;
	int screenWidth;
	int screenHeight;
	InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workspace);
		
		AdView mAdView = (AdView) findViewById(R.id.adViewMain);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		snowAddress = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "snow.mp4";
		
		inputVidAddress = getIntent().getStringExtra("inputVidAddress");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
																	 .diskCacheSize(1)
																	 .build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		
		videoDetail = new VideoDetail();
		
		// With disk caching off, the loader reads the PNG that was just extracted rather than a
		// stored copy from an earlier run at the same path.
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(false).build();

		thumbnailAddress = getApplicationContext().getCacheDir() + "/" + StaticVariables.INPUT_HD_NAME;
		// Removing the old frame means a cover file exists only if this run's extraction writes
		// it.
		if (new File(thumbnailAddress).exists()) new File(thumbnailAddress).delete();
		
		populateDetailAndThumbnail();
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
		// The ad is shown as soon as it finishes loading; loading only starts when
		// requestNewInterstitial runs from the start button.
		mInterstitialAd.setAdListener(new AdListener() {
		  @Override
		  public void onAdLoaded() {
		    super.onAdLoaded();
			mInterstitialAd.show();
		  }
		});
	}
	
	  /**
	   * Only loads the ad; the listener set in onCreate shows it once loading finishes.
	   */
	  public void requestNewInterstitial() {
		  AdRequest adRequest = new AdRequest.Builder()
		  .build();
		  mInterstitialAd.loadAd(adRequest);
		}

	private void populateUI() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// The timestamp makes each output name unique to the second, in the form Snow
		// Simulator_yyyyMMdd_HHmmss.mp4.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		if (!new File(Environment.getExternalStorageDirectory() + "/" + StaticVariables.SAVE_FOLDER_NAME).exists())
			new File(Environment.getExternalStorageDirectory() + "/" + StaticVariables.SAVE_FOLDER_NAME).mkdirs();

		// The output path is fixed when the screen is built, not when the button is clicked.
		outputVidAddress = Environment.getExternalStorageDirectory() + "/" + StaticVariables.SAVE_FOLDER_NAME + File.separator + "Snow Simulator_" + timeStamp + ".mp4";
		
		ImageView cover = (ImageView) findViewById(R.id.cover_container);
		// The cover fills the screen height minus the smart banner height; for example, 1920 px
		// minus a 150 px banner gives 1770 px.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, screenHeight - AdSize.SMART_BANNER.getHeightInPixels(getApplicationContext()));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		imageLoader.displayImage("file://" + thumbnailAddress, cover , displayOptions);
		
		cover.setLayoutParams(params); 

		Button start = (Button) findViewById(R.id.button_start);
		start.setPadding(50, 50, 50, 50);
		start.setVisibility(View.VISIBLE);

		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		start.setLayoutParams(params1);

		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestNewInterstitial();
				// Both inputs get square pixels, are converted to RGBA and are scaled to the save
				// size before a screen blend. Screen mode keeps the video unchanged where the snow
				// frame is black and brightens it where the snow is white.
				cmdArray = new String[] { FileUtils.getFFmpeg(getApplicationContext(), null),
										  "-i", inputVidAddress, 
										  "-i", snowAddress,
										  "-c:v", "libx264", 
										  "-preset", "ultrafast", 
										  "-threads", "0",
										  "-filter_complex", "[0:v]setsar=sar=1/1,setdar=dar=" + videoDetail.getSaveWidth() + "/" + videoDetail.getSaveHeight() 
										  					+ ",format=rgba,scale=" + videoDetail.getSaveWidth() + ":" + videoDetail.getSaveHeight() + "[scaled2];"
										  					+ "[1:v]setsar=sar=1,setdar=dar=" + videoDetail.getSaveWidth() + "/" + videoDetail.getSaveHeight() 
										  					+ ",format=rgba,scale=" + videoDetail.getSaveWidth() + ":" + videoDetail.getSaveHeight() + "[scaled];"
										  					+ "[scaled][scaled2]blend=all_mode=screen:all_opacity=1,format=pix_fmts=yuva422p10le",
										  "-c:a", "copy", 
										  "-pix_fmt", "yuv420p", 
										  "-shortest", outputVidAddress};
				
				
				// videoDetail is passed as a Serializable extra. Calling finish keeps this
				// activity out of the back stack.
				Intent i = new Intent(getApplicationContext(), ProcessingActivity.class);
				Bundle b = new Bundle();

				b.putStringArray("cmdArray", cmdArray);
				b.putString("outputVidAddress", outputVidAddress);
				b.putSerializable("videoDetail", videoDetail);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});
	}

	private void populateDetailAndThumbnail() {
		
		// The FFmpeg instance comes from MyApplication. If it is still null, the user is asked to
		// retry and the activity closes before any command runs.
		if (ffmpeg == null)
			ffmpeg = ((MyApplication)getApplicationContext()).getFfmpegInstance();

		if (ffmpeg == null) {
			Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

        // The cover is only built after the frame file has been written, so displayImage loads an
        // existing PNG.
        ProcessResult prThumb = new ProcessResult() {
            @Override
            public void process(String msg) {
				populateUI();
			}
		};
		
		ProcessResult prDetail = new ProcessResult() {
            @Override
            public void process(String message) {

                Pattern pattern;
                Matcher matcher;

                // For "Duration: 00:01:23.45", the duration is 0*3600 + 1*60 + 23.45 = 83.45
                // seconds. Group 3 holds the seconds together with their optional fraction.
                pattern = Pattern.compile("Duration: (\\d\\d):(\\d\\d):(\\d\\d(\\.\\d\\d)?)");
                matcher = pattern.matcher(message);
                if (matcher.find()) {
                    videoDetail.setDuration(Double.parseDouble(matcher.group(1)) * 3600 + Double.parseDouble(matcher.group(2)) * 60 + Double.parseDouble(matcher.group(3)));
                }
                // The first "WxH" run of 2–5 digits in the output becomes the size; "1280x720"
                // gives width 1280 and height 720. If nothing matches, no frame is taken and
                // populateUI never runs.
                pattern = Pattern.compile("(\\d{2,5})x(\\d{2,5})");
                matcher = pattern.matcher(message);
                if (matcher.find()) {
                    Log.i("Video dimentions = ", matcher.group(0));
                    String dim = matcher.group(0);
                	videoDetail.setWidth(Integer.parseInt(dim.substring(0, dim.indexOf("x"))));
                	videoDetail.setHeight(Integer.parseInt(dim.substring(dim.indexOf("x") + 1, dim.length())));
                	// The float cast avoids integer division: 1280/720 gives 1.777…, not 1.
                	videoDetail.setAspect(((float)videoDetail.getWidth() / videoDetail.getHeight()));
                	ProcessCommand pc = new ProcessCommand();
                	Random ran = new Random();
                	// Thumbnail is taken from a random second of the video
                	int wholeSeconds = (int)videoDetail.getDuration();
                	// nextInt(n) returns 0..n-1, so seekSecond falls in 1..wholeSeconds; with a duration
                	// under one second it stays 0, which avoids nextInt(0) throwing.
                	int seekSecond = wholeSeconds > 0 ? ran.nextInt(wholeSeconds) + 1 : 0;

                	// Putting -ss before -i seeks the input before decoding. One PNG frame is
                	// written with no audio, replacing thumbnailAddress. For 83.45 seconds, the
                	// seek is 1..83.
                	pc.cmdArray = new String[] { FileUtils.getFFmpeg(getApplicationContext(), null), "-y", "-ss", seekSecond+"", "-i", inputVidAddress, "-vframes", "1", "-vcodec", "png", "-an", "-y", thumbnailAddress };
        			pc.context = getApplicationContext();
        			pc.progressDialog = progressDialog;
        			pc.videoDetail = videoDetail;
        			pc.activityContext = WorkspaceActivity.this;
        			pc.simpleExecuteOnSuccess(prThumb);
                }
			}
		};
		
		// ffmpeg given only an input prints the stream details and exits with an error.
		ProcessCommand pc = new ProcessCommand();
		pc.cmdArray = new String[] { FileUtils.getFFmpeg(getApplicationContext(), null), "-i", inputVidAddress };
		pc.context = getApplicationContext();
		pc.progressDialog = progressDialog;
		pc.videoDetail = videoDetail;
		pc.activityContext = this;
		// Because the probe exits with an error, its output is read in the failure callback, where
		// prDetail parses the duration and dimensions.
		pc.simpleExecuteOnFailure(prDetail);
	}

}
