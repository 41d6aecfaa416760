/*
 * Activity that plays the birthday video and lets the user share it. onCreate sets up the
 * VideoView, then opens a progress dialog and starts DownloadVideo. That service posts
 * DOWNLOAD_VIDEO_COMPLETE to the static imageHandler, which closes the dialog, plays the file
 * named in Global.sVideoFileNameFull if it exists, and stops the service. Sharing goes through
 * shareImageCommon, which records tracking data, starts HTMLreader and sends the video either to
 * one messaging app or through a chooser. A banner ad loads at start, and an interstitial is kept
 * loaded for the back button.
 */
package com.velmerix.hbvideoweb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class DisplayVideo extends Activity
{

	private static final String TAG = "DisplayVideo";
	
	private static final String IMAGE_FILENAME = "/picturemsg.jpg";
	private static final String VIDEO_FILENAME = "/happybirthday.mp4";
	private static final String UID = "UID";
	
	/**
	 * Set by the two share button handlers right before shareImageCommon reads it.
	 */
	private static boolean bSendWhatsapp = false;

	private AdView mAdView;
	
	/**
	 * Static so DownloadVideo can post to it; it is created on the UI thread, so its messages are
	 * handled there.
	 */
	public static ImageHandler imageHandler = null;		
	    
	private ProgressDialog mProgressDialog;

	VideoView videoview;
	
    int m_scrnWidth = 0;
    int m_scrnHeight = 0;
    
	public static InterstitialAd mInterstitialAd;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // hide unwanted Title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
                        
        setContentView(R.layout.displayvideo);
        
        Display display = getWindowManager().getDefaultDisplay();
        
        m_scrnHeight = display.getHeight();
        m_scrnWidth = display.getWidth();
        
        
        // Must come before waitDialog starts the download service, or the service's completion
        // message finds no handler and is dropped.
        imageHandler = new ImageHandler();
		
		/** Assigning view to resource */
		getView();
		
		// Wait Dialog
		waitDialog();
		
	    mAdView = findViewById(R.id.ad_view);

	    AdRequest adRequest = new AdRequest.Builder()
	    		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    		.build();
	    mAdView.loadAd(adRequest);
        
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    // Reloads after each close, so a fresh interstitial is ready for the next back press.
	    mInterstitialAd.setAdListener(new AdListener() {
	      @Override
	      public void onAdClosed() {
	        requestNewInterstitial();
	      }
	    });
	    
		requestNewInterstitial();     
		       
    }    
    
    private void requestNewInterstitial() {
  	  AdRequest adRequest = new AdRequest.Builder()
  	  		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
  	  		.build();
  	  mInterstitialAd.loadAd(adRequest);
  	}	

    /**
     * Does nothing until an ad has finished loading.
     */
    public static void showInterstitial() {
  	  if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
  	    mInterstitialAd.show();
  	  } 
  	}	
    
    
    private void getView() {

    	/** Initializing Video View */
		videoview = findViewById(R.id.videoview);
		
		/** Creating a MediaController */
		MediaController mc = new MediaController(this);
		
		/** Set anchor view of mediacontroller */
		mc.setAnchorView(videoview);
		
		/** Set mediacontroller for video view object */
		videoview.setMediaController(mc);
    } 

	public void shareImageCommon(){ 				
	   
    	String whatsappYN = "N";
    	if(bSendWhatsapp) whatsappYN = "Y";
    	
    	// With bSendWhatsapp true this appends "&whatsapp=Y" and the chosen picture to
    	// Global.trackingCommon.
    	Global.tracking = Global.trackingCommon + 
    			"&whatsapp=" + whatsappYN + 
    			"&category=" + Global.NIL_SELECTED +
    			"&picture=" + Global.picSelected +
    			"&gifonly=" + Global.NIL_SELECTED;
    	Log.v(TAG, Global.tracking);
    	
   		// HTMLreader is started with no extras and runs alongside the share.
   		Intent i = new Intent(this, HTMLreader.class);
   		startService(i);
   		
   		shareVideo();
    }

    
    private void shareVideo(){
    	
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("video/mp4");  
		
		// API 22 and above share a content URI; the authority must match the one the FileProvider
		// is declared with.
		if(android.os.Build.VERSION.SDK_INT > 21) { 
            // share through the FileProvider
			File newFile = new File(Global.sVideoFileNameFull);
		  	Uri uri = FileProvider.getUriForFile(this, "com.velmerix.hbvideoweb.fileprovider", newFile);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);			
        } else{
        	// older versions take a plain file URI
        	sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Global.sVideoFileNameFull ));
        }  	

		// Restricting the intent to one package makes startActivity throw if that app is not
		// installed, which the catch turns into a toast.
		if(bSendWhatsapp){  

			sendIntent.setPackage("com.whatsapp");
			try {
				startActivity(sendIntent);
			}
			catch(Exception e) {
				showToastMsg("Cannot send by Whatsapp", "Cannot send by Whatsapp", "Cannot send by Whatsapp");
			}			

		} 
		else{

		    String strDescription = Util.selLang("Send Video", "發送影片", "发送影片");
		    
			// NEW_TASK is added to the chooser intent only; the direct send above starts without
			// it.
			Intent i = Intent.createChooser(sendIntent, strDescription);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);   
		}
	}	
    
	public void showToastMsg(String strEng, String strChn, String strSch){
    
        // Passes all three texts to Util.selLang and shows the one it returns.
        String toastMsg = Util.selLang(strEng, strChn, strSch);
        
        Toast toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);  
        toast.show();
    }
    

    /**
     * Button handler: targets the single messaging app.
     */
    public void shareImageByWhatsapp(View target){
	   
    	bSendWhatsapp = true;
    	shareImageCommon();  
    }  
       
    /**
     * Button handler: lets the user pick any app from a chooser.
     */
    public void shareImage(View target){
    	
		bSendWhatsapp = false;
 	   	shareImageCommon();
    } 	

    @Override
	protected void onResume() {
		Log.v(TAG, "on Resume");				
		super.onResume();
	}  

	@Override
	protected void onStart() {
	    Log.v(TAG, "on Start");
	    super.onStart();
	}	
	
	@Override
	protected void onRestart() {
	    Log.v(TAG, "on Restart");
	    super.onRestart();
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
    
	@Override
	public void onBackPressed() {
		// Shows the interstitial only if loaded; the activity closes either way.
		showInterstitial();	
		
		super.onBackPressed();
	}    

    class ImageHandler extends Handler {
        @Override
       	
        public void handleMessage(Message msg) {
        	
       		Log.v(TAG, "rec msg " + msg.what);
       		
            switch(msg.what) {
            	// Posted by DownloadVideo once its worker ends, whether or not the downloads
            	// succeeded.
            	case Global.DOWNLOAD_VIDEO_COMPLETE : {   	        
 
	   				if(mProgressDialog != null){
	   					mProgressDialog.dismiss();
					}
	   				
	   		        // update video file, or tell that the download failed
	   				if(new File(Global.sVideoFileNameFull).exists()) playVideo();
	   				else showToastMsg("Video cannot be downloaded now.", "Video cannot be downloaded now.", "Video cannot be downloaded now.");
	   				// Stop Download Service				
	   				stopService(new Intent(DisplayVideo.this, DownloadVideo.class)); 
	   					   				
            		break;            		
            	}
            	default :{
            		
            	}
            }
            super.handleMessage(msg);
        }
    }	
    
	/**
	 * Global.sVideoFileNameFull must already be set by DownloadVideo, which sets it while checking
	 * for the file.
	 */
	private void playVideo(){
		
		String uriPath = "file://" + Global.sVideoFileNameFull;	
		
	 	Log.v(TAG, "load video " + uriPath);
		
		Uri uri = Uri.parse(uriPath);
		videoview.setVideoURI(uri); 
		/** Defining a Request Focus for the VideoView Object */
		videoview.requestFocus();
		videoview.start();
		
	}	    
	
	private void waitDialog(){
		
		// The dialog blocks the screen until the handler dismisses it when the download finishes.
		mProgressDialog = ProgressDialog.show(DisplayVideo.this, "", "Please Wait ...");
		startService(new Intent(DisplayVideo.this, DownloadVideo.class));    
		
	}	

}
