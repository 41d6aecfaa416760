/*
 * Full-screen activity that plays the video chosen by Global.picSelected from the app's folder on
 * external storage. It shows a banner ad and preloads an interstitial that is shown on back press.
 * Each of the two share buttons sets a static flag, writes a tracking query string to
 * Global.tracking, starts the HTMLreader service and then sends the same file. The file goes
 * either straight to WhatsApp or through the system chooser. playVideo and shareVideo build the
 * file path the same way, so both must match where the video is stored.
 */
package com.velmerix.hbvideoweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

public class VideoMsgEntryView extends Activity{
	VideoView videoview;
	private static final String TAG = "VideoMsgEntryView";
	private AdView mAdView;
	private static final String IMAGE_PATH =  "/hbvideoweb";
	private static final String VIDEO_FILENAME =  "/happybirthday.mp4";
	private static final String IMAGE_FILENAME_PREFIX =  "/picture";
	private static final String IMAGE_FILENAME_EXT =  ".jpg";
	private static int m_scrnHeight, m_scrnWidth;
	/**
	 * Static and shared by both share entry points; each sets it just before shareImageCommon and
	 * shareVideo read it.
	 */
	private static boolean bSendWhatsapp = false;
	private static String sImgFileName="";
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	 {
	     super.onCreate(savedInstanceState); 
	     // requestWindowFeature must run before setContentView, or Android throws.
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	     setContentView(R.layout.videoview);
	     // Must run before playVideo, which uses the videoview field that getView assigns.
	     getView();
	        //get the height and width of the screen
		Display display = getWindowManager().getDefaultDisplay(); 
		m_scrnHeight = display.getHeight();
		m_scrnWidth = display.getWidth();	
		

		 playVideo();	     
	     mAdView = findViewById(R.id.ad_view);
	     AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		 mAdView.loadAd(adRequest);		
		 

			
		//load interstitial
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(
				new AdListener() {
					   @Override
					   public void onAdClosed() {
					   }
					 });
		// Loading starts here so the ad may be ready by the time back is pressed.
		requestNewInterstitial();		
	   }
	
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	            .build();

		mInterstitialAd.loadAd(adRequest);

    }	
		private void showInterstitial() {
	        // If the ad has not finished loading, back press just leaves without showing it.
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
		

	private void getView() 
	 {	
		videoview = findViewById(R.id.videoview);
		 MediaController mc = new MediaController(this);
		 mc.setAnchorView(videoview);
	     //Setting MediaController and URI, then starting the videoview
		 videoview.setMediaController(mc);
	 } 
	
	private void playVideo()
	{
		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_PATH;
		// Path is the external storage root plus IMAGE_PATH plus the Global.vMP4 entry for
		// Global.picSelected.
		String uriPath = strDir+"/"+ Global.vMP4.get(Global.picSelected);		
	        Uri uri = Uri.parse(uriPath);		        	
	        videoview.setVideoURI(uri);		           
	        videoview.requestFocus();
		    videoview.start();
	}
	
	 public void showToastMsg(String strEng,String strChn,String strSch )
	   {
		   
		   String toastMsg = Util.selLang(strEng, strChn, strSch);
		      Toast toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);
		      toast.show();
	   }	
	
	public void shareImageByWhatsapp(View target) 
		 {	
		 bSendWhatsapp =true;
		 shareImageCommon();
		 }

	public void shareImage(View target) 
	 {	
		bSendWhatsapp =false;
		shareImageCommon();
	 }	
	
		public void shareImageCommon()
		{
			//also update global.tracking
			Global.tracking = Global.trackingCommon+"&whatsapp="+(bSendWhatsapp ? "Y" : "N")+"&category="+Global.picSelected+"&picture="+ Global.NIL_SELECTED+"&gifonly="+Global.NIL_SELECTED;
			Log.v(TAG,Global.tracking);
			Intent  intent = new Intent(this,HTMLreader.class);
			// The service is started before the share intent is sent, so tracking happens even if
			// the share is cancelled.
			startService(intent);
			shareVideo();
		}


    private void shareVideo()
	{
		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_PATH;
    	String sVideoFileNameFinal = strDir+"/"+ Global.vMP4.get(Global.picSelected);
		
    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    
    	sendIntent.setType("video/mp4");
		 if (Build.VERSION.SDK_INT > 21) 
		 {
			 File newFile = new File(sVideoFileNameFinal);
			 
			 Uri uri = FileProvider.getUriForFile(this,  "com.velmerix.hbvideoweb.fileprovider", newFile);
			 sendIntent.putExtra(Intent.EXTRA_STREAM,uri);
		 	
		 }
		 else
		 {
			 Uri uri = Uri.parse("file://" + sVideoFileNameFinal); 
			 
			 sendIntent.putExtra(Intent.EXTRA_STREAM,uri);
		 }
		 
		 if (bSendWhatsapp)
		 {
			 // Restricting the intent to one package makes startActivity throw when that app is
			 // missing; the catch turns this into a toast.
			 sendIntent.setPackage("com.whatsapp");
		 		try { startActivity(sendIntent);} 
		 		catch ( Exception e )	{showToastMsg("Cannot send by Whatsapp","Cannot send by Whatsapp","Cannot send by Whatsapp");	 }
		 	    
		 }
	     else
	     {
		 Intent i = 
		    		    Intent.createChooser(sendIntent, 
		    	    	Util.selLang("Send Video", "發送影片", "发送影片"));	
		    	    	// The chooser title comes from selLang, so it follows Global.language.
		    	    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );			    		    	    	
		    	       startActivity(i);	
	     }		    	       
		    	       
	}	

}
