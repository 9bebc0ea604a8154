/*
 * Shows progress while an ffmpeg command runs on a video, then plays, promotes and shares the
 * result. onCreate reads the command, video details and output path from the starting intent,
 * sizes the progress bar through populateUI(true), and hands the command and that bar to
 * ProcessCommand. Its process callback calls populateUI(false), which hides the bar, plays the
 * output, requests an interstitial ad that shows itself once loaded, opens the pro-version dialog
 * and reveals the share button. Both UI passes rebuild four pulsing link icons, whose animators
 * live in shared arrays that cancelAnimations stops before each rebuild and on destroy.
 */
package com.welvivia.snowovervideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.egami.simulator.snowovervideo.R;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;

public class ProcessingActivity extends Activity implements View.OnClickListener{
	AlertDialogCustomView customAlertDialog;
	 VideoDetail videoDetail;
	 private ProgressBar mProgress;
	 RelativeLayout mainContainer;
	 DisplayMetrics displayMetrics;
	 FFmpeg ffmpeg;
	 Context mContext;
	 String inputVidAddress, outputVidAddress, tempVidAddress;
	 /**
	  * The ffmpeg argument list from the starting intent, handed unchanged to ProcessCommand.
	  */
	 private String[] cmdArray;
	 int screenWidth, screenHeight;
	 
	 ImageView image1, image2, image3, image4;
		int iconSize,TBMargin,LRMargin;
		float sizeVar;
		TextView text1, text2,text3,text4;
		/**
		 * Paired by index with the icons: text[0] labels text1 and urls[0] opens from image1, and
		 * so on up to index 3.
		 */
		String text[] = {"Photo Editor", "Christmas Frames","Christmas Frames", "Overam Editor"};
		String urls[]=
			{
			"https://play.google.com/store/apps/details?id=com.photosoft.camera.photoeditor",
			"https://play.google.com/store/apps/details?id=com.egami.christmasframe",
			"https://play.google.com/store/apps/details?id=com.egami.christmaspictframes",
			"https://play.google.com/store/apps/details?id=com.photosoft.camera.photoeditor.overam"
			};
		
		/**
		 * One animator per icon in each array, indexed 0 to 3; null until the first
		 * addAnimatingIcons, which cancelAnimations checks.
		 */
		ObjectAnimator []scaleUpX,scaleDownX, scaleUpY, scaleDownY;
		/**
		 * Peak of the pulse: icons grow to 130% of their size and shrink back to 100%.
		 */
		float scaleFactor = 1.3f;
		int textColor = Color.BLACK;
		LinearLayout.LayoutParams imageParam1, imageParam2, imageParam3,imageParam4;
		
		
		/**
		 * Its listener shows the ad as soon as any load finishes, so calling
		 * requestNewInterstitial is what makes an ad appear.
		 */
		InterstitialAd mInterstitialAd;
		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mContext = getApplicationContext();
		 displayMetrics = new DisplayMetrics();
		 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 // The metrics must be read before populateUI(true), which sizes the progress bar from
		 // screenWidth and screenHeight.
		 wm.getDefaultDisplay().getMetrics(displayMetrics);
	    screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		setContentView(R.layout.activity_processing);
		Bundle extras =getIntent().getExtras();
		// The starting intent must carry extras under these three keys.
		cmdArray = extras.getStringArray("cmdArray");
		videoDetail = (VideoDetail) extras.getSerializable("videoDetail");
		outputVidAddress = extras.getString("outputVidAddress");
		// populateUI(true) has to run before startCmdProcessing, because it looks up mProgress,
		// which is then handed to ProcessCommand.
		populateUI(true);
		startCmdProcessing(cmdArray);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
		mInterstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdLoaded() {
              super.onAdLoaded();
              mInterstitialAd.show();
          }
      });

	}
	 /**
	  * Loads a fresh ad; the listener set in onCreate shows it when it arrives.
	  */
	 public void requestNewInterstitial() {
	        AdRequest adRequest = new AdRequest.Builder()
	            .build();

	       mInterstitialAd.loadAd(adRequest);
	    }
	/**
	 * With processing true it only sizes the progress bar; with false it hides the bar, plays the
	 * output, asks for an ad and opens the dialog. Both paths end in addAnimatingIcons, which
	 * cancels the icon animators and starts new ones each time.
	 */
	private void populateUI(boolean processing) {
		mainContainer =(RelativeLayout) findViewById(R.id.main_container);
		mProgress = (ProgressBar) findViewById(R.id.progress_bar);
		if(processing) {
			// On a 1080x1920 screen this gives a 972x48 bar with a top margin of 480 - 96 = 384, a
			// fifth of the height down.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth-screenWidth/10, screenHeight/40);
	        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        params.setMargins(0, screenHeight/4-screenHeight/(4*5), 0, 0);
	        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        mProgress.setLayoutParams(params);
	}else {
    	 requestNewInterstitial();
			mProgress.setVisibility(View.GONE);
			 //显示视频
			 final VideoView videoView =  (VideoView) findViewById(R.id.videoView);
			 videoView.setVisibility(View.VISIBLE);
		        
		        // Full width over the top half of the screen, 10 px below the top edge.
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, screenHeight/2);
		        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        params.setMargins(0, 10, 0, 0);
		        videoView.setLayoutParams(params);
		        videoView.setVideoPath(outputVidAddress);
		        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		        	
		        	@Override
		        	public void onPrepared(MediaPlayer mp) {
		        		// The controller is attached only once the player reports a video size,
		        		// and a new one is built on every size change.
		        		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
							
							@Override
							public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
								MediaController mc = new MediaController(ProcessingActivity.this);
				                videoView.setMediaController(mc);
				                mc.setAnchorView(videoView);
								
							}
						});
		        		
		        	}
				});
		        videoView.requestFocus();
		        videoView.start();
		        
		       
		      //Premium Dialog
		      AlertDialogCustomView.AlertInterface callback =new AlertDialogCustomView.AlertInterface()
					{
						@Override
						public void onOKPressed() {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(StaticVariables.PRO_URL));
							startActivity(i);
						}
						@Override
						public void onCancelPressed() {
							if (customAlertDialog != null) {
								customAlertDialog.dismiss();
							}
						}
						
					};
				// Arguments are the OK label, the cancel label, the title and the message, in that
				// order.
				showCustomAlertDialog("OK", "Later", "Save HD Images", "Download pro version to save HD Images.", callback);

				View share = findViewById(R.id.button_share);
				share.setVisibility(View.VISIBLE);
				// The share button becomes visible only in the finished pass, after the command
				// callback.
				share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareVideo(StaticVariables.SAVE_FOLDER_NAME, outputVidAddress);
					}
				});
    	}
		addAnimatingIcons();
	}

	private void startCmdProcessing(String cmdArray[]) {
		// The instance is fetched once from MyApplication and reused; if it is null the user only
		// gets a toast and the progress bar stays on screen.
		if (ffmpeg == null) {
			ffmpeg = ((MyApplication) this.getApplicationContext()).getFfmpegInstance();
		}
		if (null != ffmpeg ) {
			ProcessCommand.ProcessResult pr = new ProcessCommand.ProcessResult() {
				@Override
				public void process(String msg) {
					populateUI(false);
				}
			};
			// Fields are set one by one before simpleExecuteWithProgress, which receives pr as its
			// completion callback.
			ProcessCommand pc = new ProcessCommand();
			pc.cmdArray = cmdArray;
			pc.context = getApplicationContext();
			pc.progressBar = mProgress;
			pc.videoDetail = videoDetail;
			pc.activityContext = this;
			pc.simpleExecuteWithProgress(pr);
			
		}else {
			Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
		}
	}
	
	 void addAnimatingIcons() {
			// Sizes come from StaticVariables, not from the metrics measured in onCreate. On
			// 1080x1920: icon 154 px, side margins 1080*5/28 = 192, top margin 0.075*1920 = 144
			// and bottom 72.
			iconSize = StaticVariables.screenWidth/7;
			sizeVar =0;
			// sizeVar is 0 here, so the second term drops out and only 7.5% of the height remains.
			TBMargin =(int) (0.075*StaticVariables.screenHeight+ (StaticVariables.screenWidth*sizeVar)/2);
			LRMargin =StaticVariables.screenWidth*5/28;
			
			image1 = (ImageView)findViewById(R.id.image1);
			image2 = (ImageView)findViewById(R.id.image2);
			image3 = (ImageView)findViewById(R.id.image3);
			image4 = (ImageView)findViewById(R.id.image4);
			
			text1 = (TextView) findViewById(R.id.text1);
			text2 = (TextView) findViewById(R.id.text2);
			text3 = (TextView) findViewById(R.id.text3);
			text4 = (TextView) findViewById(R.id.text4);
			text1.setText(text[0]);
			text2.setText(text[1]);
			text3.setText(text[2]);
			text4.setText(text[3]);
			
			text1.setTextColor(textColor);
			text2.setTextColor(textColor);
			text3.setTextColor(textColor);
			text4.setTextColor(textColor);
			
			// One LayoutParams object is shared by all four icons, so changing it changes them
			// all.
			imageParam1 = new LinearLayout.LayoutParams(iconSize, iconSize);
			imageParam1.topMargin = TBMargin;
			imageParam1.leftMargin = LRMargin;
			imageParam1.rightMargin= LRMargin;
			imageParam1.bottomMargin = TBMargin/2;
			image1.setLayoutParams(imageParam1);
			image2.setLayoutParams(imageParam1);
			image3.setLayoutParams(imageParam1);
			image4.setLayoutParams(imageParam1);
			
			
			
			// Must run while the fields still point at the previous arrays; replacing them first
			// would leave the old animators looping with no reference.
			cancelAnimations();
			scaleUpX = new ObjectAnimator[4];
			scaleDownX = new ObjectAnimator[4];
			scaleUpY = new ObjectAnimator[4];
			scaleDownY = new ObjectAnimator[4];
			
			// getBitmapFromAsset gives null for an asset that cannot be opened, which leaves that
			// icon empty.
			image1.setImageBitmap(getBitmapFromAsset(getApplicationContext(), "icon_1.png"));
			image2.setImageBitmap(getBitmapFromAsset(getApplicationContext(), "icon_2.png"));
			image3.setImageBitmap(getBitmapFromAsset(getApplicationContext(), "icon_3.png"));
			image4.setImageBitmap(getBitmapFromAsset(getApplicationContext(), "icon_4.png"));
			
			image1.setOnClickListener(this);
			image2.setOnClickListener(this);
			image3.setOnClickListener(this);
			image4.setOnClickListener(this);
			
			// The index ties each icon to its own slot in the animator arrays.
			animationFXN(image1,scaleFactor, 0);
			animationFXN(image2,scaleFactor, 1);
			animationFXN(image3,scaleFactor, 2);
			animationFXN(image4,scaleFactor, 3);
		}
	 /**
	  * Returns null when the asset cannot be opened. The stream is closed after decoding.
	  */
	 public static Bitmap getBitmapFromAsset(Context context,String filePath) {
			AssetManager assetManager = context.getAssets();
			InputStream istr;
			Bitmap bitmap = null;
			try {
				istr = assetManager.open(filePath);
				bitmap = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}
			return bitmap;
		}
		/**
		 * Loops each axis until cancelAnimations: up to scaleFactor in 500 ms, back to 1 in 500 ms,
		 * and up again.
		 * Index i picks the slot in the four animator arrays, so it must be 0 to 3.
		 */
		void animationFXN(final ImageView image, float scaleFactor, final int i) {
			scaleUpX[i] = ObjectAnimator.ofFloat(image, "scaleX", scaleFactor);
			scaleUpX[i].setDuration(500);
			scaleUpX[i].addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					scaleDownX[i].start();
				}
			});
			scaleUpY[i] = ObjectAnimator.ofFloat(image, "scaleY", scaleFactor);
			scaleUpY[i].setDuration(500);
			scaleUpY[i].addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					scaleDownY[i].start();
				}
			});
			scaleDownX[i] = ObjectAnimator.ofFloat(image, "scaleX", 1f);
			scaleDownX[i].setDuration(500);
			scaleDownX[i].addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					scaleUpX[i].start();
				}
			});
			scaleDownY[i] = ObjectAnimator.ofFloat(image, "scaleY", 1f);
			scaleDownY[i].setDuration(500);
			scaleDownY[i].addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					scaleUpY[i].start();
				}
			});
			// Both axes start together with equal 500 ms steps, so X and Y stay in step and the
			// icon scales evenly.
			scaleUpX[i].start();
			scaleUpY[i].start();
		}

		/**
		 * Stops the looping animators of the last addAnimatingIcons. Their listeners go first, since
		 * cancel ends each one and its end listener would start the next.
		 */
		void cancelAnimations() {
			// Nothing to stop before the first addAnimatingIcons has filled the arrays.
			if (scaleUpX == null) {
				return;
			}
			for (ObjectAnimator[] animators : new ObjectAnimator[][] {scaleUpX, scaleDownX, scaleUpY, scaleDownY}) {
				for (ObjectAnimator animator : animators) {
					animator.removeAllListeners();
					animator.cancel();
				}
			}
		}

		@Override
		protected void onDestroy() {
			// Stops the endless loops so they do not keep restarting on views of a finished
			// activity.
			cancelAnimations();
			super.onDestroy();
		}

		@Override
		public void onClick(View v) {
			// Picks the link from the clicked view's tag: "image1" to "image3" map to urls[0] to
			// urls[2], and any other tag opens urls[3].
			if (v.getTag().equals("image1")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[0]));
				startActivity(browserIntent);
			} else if (v.getTag().equals("image2")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[1]));
				startActivity(browserIntent);
			}else if (v.getTag().equals("image3")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[2]));
				startActivity(browserIntent);
			}else{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[3]));
				startActivity(browserIntent);
			}
		}
	 public void shareVideo(final String title, String outputVidAddress) {
			// The file is scanned first so the media store yields a content Uri to share; the
			// chooser starts from the scan callback.
			MediaScannerConnection.scanFile(mContext, new String[] { outputVidAddress }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
			        shareIntent.setType("video/*");
			        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
			        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					Intent intent = Intent.createChooser(shareIntent, "share to");
			        // mContext is the application context, and starting an activity from outside
			        // an activity needs FLAG_ACTIVITY_NEW_TASK.
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			        mContext.startActivity(intent);
				}
			});		
		}
	 private void showCustomAlertDialog(String okString, String cancelString, String title, String message, AlertDialogCustomView.AlertInterface mCallback){
			// Each call builds a new dialog and overwrites customAlertDialog, the one
			// onCancelPressed dismisses.
			customAlertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
			customAlertDialog.setCancelable(true);
			customAlertDialog.setCancelButtonVisibility(true);
			customAlertDialog.setCanceledOnTouchOutside(true);
			customAlertDialog.setOkString(okString);
			customAlertDialog.setCancelString(cancelString);
			customAlertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
			customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
			customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
			customAlertDialog.setHeaderColor(Color.argb(0xff, 0, 182, 153));
			customAlertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
			customAlertDialog.setAlertTitle(title);
			customAlertDialog.setMessage(message);
			customAlertDialog.setmCallback(mCallback);
			
			// Showing is skipped on a finishing activity; the dialog is still built and stored.
			if (!isFinishing()) {
				customAlertDialog.show();
			}
			
		}
		
}
