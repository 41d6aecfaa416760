/*
 * Paged picker that shows video thumbnails six at a time and starts playback of the chosen one.
 * setDisplay fills the six ImageViews for curPageNum and tags each with its absolute index. Swipes
 * change the page. A tap stores that index in Global.picSelected and Global.videoUrl, then starts
 * DisplayVideo. Playback starts at once when the file is already on external storage or the device
 * is on Wi-Fi; on other networks the user is asked first. An interstitial ad loads at creation and
 * is shown on Back if it is ready.
 */
package com.velmerix.hbvideoweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.InputStream;

public class OnlineVideoSelector extends Activity implements View.OnTouchListener {
	private static final String IMAGE_PATH = "/hbvideoweb";
	private static final String	TAG = "OnlineVideoSelector";

	private static final int picPerPage = 6;
	
	InterstitialAd mInterstitialAd;
	int m_scrnWidth = 0;
	int m_scrnHeight = 0;
	int maxPageNum;
	ImageView[] imgPic;
	int curPageNum = 0;
	float initialX = 0;
	/**
	 * Static, so one Yes in the Wi-Fi dialog covers later taps until onCreate resets it.
	 */
	static boolean bProceedWithoutWifi = false;
	Bitmap     m_bitmap = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bProceedWithoutWifi = false;
		
		Global.picSelected = 0;

		Display display = getWindowManager().getDefaultDisplay();
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();

		setContentView(R.layout.video_selector);	         
		getView();
		// Index of the last page, counted from 0. For example, 13 thumbnails give (13 - 1) / 6 =
		// 2, so pages 0 to 2, while 12 thumbnails give 1.
		maxPageNum = (Global.aVideoImageResId.length -1) / picPerPage;

		initDisplay();
		touchScroll();
		
		// Prepare the Interstitial Ad
		mInterstitialAd = new InterstitialAd(this);
		// Insert the Ad Unit ID
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		mInterstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdClosed() {
		            }
		});
		 // Load ad container with an ad
	
		requestNewInterstitial();
		
	}
	  private void requestNewInterstitial() {
		    AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .build();

		    mInterstitialAd.loadAd(adRequest);
	  }
		private void showInterstitial() {
			// Shows the ad only once it has loaded, so pressing Back before then just leaves the
			// screen.
			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}
		@Override
		public void onBackPressed() {
			showInterstitial();
			super.onBackPressed();
			finish();
		}
		
	public void getView() {
		imgPic = new ImageView[picPerPage];
		
		imgPic[0] = findViewById(R.id.imgPic1);
		imgPic[1] = findViewById(R.id.imgPic2);
		imgPic[2] = findViewById(R.id.imgPic3);
		imgPic[3] = findViewById(R.id.imgPic4);
		imgPic[4] = findViewById(R.id.imgPic5);
		imgPic[5] = findViewById(R.id.imgPic6);

		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText("Online Video");
		
	}
	
	public void getNextPage(View v) {
		gotoNextPage();
	}
	public void gotoNextPage() {
		// Page moves stop at the first and last page without wrapping, and the display is redrawn
		// only when the page actually changes.
		if (curPageNum < maxPageNum) {
			curPageNum++;
			setDisplay();
		}
	}
	public void getPrevPage(View v) {
		gotoPrevPage();
	}
	public void gotoPrevPage() {	
		if (curPageNum > 0) {
			curPageNum--;
			setDisplay();
		}
		
	}


	public void initDisplay() {
		ViewGroup.LayoutParams parm = imgPic[0].getLayoutParams();
		// Sets each thumbnail's height to the screen height divided by 3.5; for example, 1920 px
		// gives 548 px. All six views share the same LayoutParams object.
		int imgHeight = (int)(m_scrnHeight / 3.5);
		parm.height= imgHeight;
		for (int i = 0; i < picPerPage; i++) {
			imgPic[i].setLayoutParams(parm);
		}		
		
		// Opens on the page that holds the last selection; for example, picSelected 8 gives page
		// 1.
		curPageNum = Global.picSelected / picPerPage;
		setDisplay();
	}

	/**
	 * Runs on start, restart and resume, so returning from playback shows the page that holds the
	 * chosen video.
	 */
	public void reInit() {

		curPageNum = Global.picSelected / picPerPage;
		setDisplay();
	}


	public void setDisplay() {
		int startIndex = curPageNum * picPerPage;

		for (int i = 0; i < picPerPage; i++) {
			// On the last page, slots past the end of the list are cleared and disabled so they
			// cannot be tapped.
			if (startIndex + i < Global.aVideoImageResId.length) {
				InputStream is = getResources().openRawResource(Global.aVideoImageResId[startIndex + i]);
				m_bitmap=BitmapFactory.decodeStream(is);
				Util.close(is, null);
				imgPic[i].setImageBitmap(m_bitmap);				
				// getPic reads this tag back as the absolute video index.
				imgPic[i].setTag(new Integer(startIndex + i)); // set tag
				imgPic[i].setEnabled(true);
			} else {
				imgPic[i].setImageResource(android.R.color.transparent);
				imgPic[i].setEnabled(false);
			}
		}
	}

	
    //-- call back
	public void getPic(View v) {
		Global.picSelected = (Integer)v.getTag();
		Global.sVideoFileNameShort = Global.aVideoFileName[Global.picSelected];

		Global.videoUrl = "http://media.example/video/" + Global.aVideoFileName[Global.picSelected]; 
		// The checks run in this order. A saved file plays even with no network. No network shows
		// a toast. Wi-Fi plays. Any other network plays only after the user has agreed once.
		if (bVideoFileExist()) {
			gotoDisplayVideo();
		} else {
			if (!bConnected()) {
				showLongToastMsg("Network not available. Video cannot be downloaded now.");
			} else {
				if (bWifi()) {
					gotoDisplayVideo();
				} else { 
					if (bProceedWithoutWifi) { // user ok before
						gotoDisplayVideo();
					} else {
						showProceedDialog();
					}
				}
			}
		}
	
		
	}

    //-- call back
    @Override
    protected void onResume() {
            Log.v(TAG, "on Resume");
            super.onResume();
            reInit();   
    }
    @Override
    protected void onStart() {
            Log.v(TAG, "on Start");
            super.onStart();
            reInit();	      
    }
    @Override
    protected void onRestart() {
            Log.v(TAG, "on Restart");
            super.onRestart();
            reInit();   
    }
    @Override
    protected void onPause() {
            Log.v(TAG, "Pausing...");
            super.onPause();
    }
    @Override
    protected void onStop() {
            Log.v(TAG, "Stopping...");

            super.onStop();
    }
    @Override
    protected void onDestroy() {
            Log.v(TAG, "Destroying...");

            super.onDestroy();
    }
    
    /**
     * Drops the six view references and asks for garbage collection. setDisplay and touchScroll
     * use these slots, so nothing may redraw after this runs.
     */
    public void releaseMemory() {
        for (int i = 0; i < picPerPage; i++) {
            imgPic[i] = null;
        }
        System.gc();
    }

    
	public void touchScroll() {
		for (int i = 0; i < picPerPage; i++) {
			imgPic[i].setOnTouchListener(this); // for scrolling
		}
	}
	
	 /**
	  * Tracks horizontal swipes: the x position is saved on press and compared on release. A move
	  * of more than 40 px to the right goes to the previous page, and more than 40 px to the left
	  * goes to the next; for example, down at 300 and up at 250 goes forward. Only a swipe returns
	  * true, so shorter moves leave the view's own click handling free to pick the video.
	  */
	 public boolean onTouch(View v, MotionEvent event) {
		 boolean bEventProcessed = false;
	      float newX;
	      
	      int iAction = event.getAction();
	    	  switch (iAction) {
	    	  case MotionEvent.ACTION_DOWN:
	    		  initialX = event.getX();
	    		  break;

	    	  case MotionEvent.ACTION_UP:
	    		  newX = event.getX();
	    		  float absActionMoveThreshhold = 40;
	    		  if (newX > initialX + absActionMoveThreshhold) {
	    			  gotoPrevPage();
	    			  bEventProcessed = true;
	    		  } else 
	    		  if (newX < initialX - absActionMoveThreshhold) {
	    			  gotoNextPage();
	    			  bEventProcessed = true;
	    		  }
	    		  break;
	    	  }
	    	  return bEventProcessed;
	      }
	 
	    private boolean bConnected() {
	    	ConnectivityManager   connManager =       
	    			(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    	
	    	NetworkInfo   activeNetwork =connManager.getActiveNetworkInfo();
	    	
	    	// Any active network counts, whatever its type.
	    	return activeNetwork != null;
	    }
	    private boolean bWifi() {
	    	boolean isWifi = false;
	    	ConnectivityManager   connManager =       
	    			(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    	
	    	NetworkInfo   activeNetwork =connManager.getActiveNetworkInfo();
	    	
	    	if (activeNetwork != null) {
	        	// Only Wi-Fi returns true; mobile and every other network type return false.
	        	if (activeNetwork.getType() ==   ConnectivityManager.TYPE_WIFI)   {
	    	    	isWifi = true;
	        	} else if (activeNetwork.getType() ==   ConnectivityManager.TYPE_MOBILE)   {
	        	}
	    		
	    	}

	    	return isWifi;
	    }
	private boolean bVideoFileExist() {
	       
		boolean boolExist = false;
		try {
		
			// Looks for the file in the hbvideoweb folder on external storage. Any exception
			// reports the file as absent.
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_PATH;
			String fullpath = strDir + "/" + Global.aVideoFileName[Global.picSelected];
			File file = new File(fullpath);

			if (file.exists()) {
				boolExist = true;
			}
						
		} catch(Exception e) {
			e.printStackTrace();
		} 
		
		return boolExist;
	}
	
    private void showProceedDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                	// Yes records consent in the static flag before playing. No just closes the
                	// dialog, and nothing plays.
                	bProceedWithoutWifi = true;
	    			gotoDisplayVideo();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You are not connected to WiFi. Proceed?").setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener).show();

	}

	private void gotoDisplayVideo() {
		Intent intent = new Intent(this, DisplayVideo.class);
		startActivity(intent);    
	}
	private void showLongToastMsg(String sMsg) {
		Toast toast=Toast.makeText(this,sMsg, Toast.LENGTH_LONG);
		toast.show();
	}


}
