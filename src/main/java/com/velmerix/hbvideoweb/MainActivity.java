/*
 * Hosts a WebView that loads a fixed start page and turns taps on .mp4 links into launches of
 * DisplayVideo, alongside a banner ad and an interstitial ad. Before launching, the WebViewClient
 * stores the link in Global.videoUrl and Global.sVideoFileNameShort, which is how DisplayVideo
 * receives it. When the device is not on WiFi, the user is asked first, and a Yes answer is
 * remembered in bProceedWithoutWifi. The interstitial is reloaded after each close and is shown on
 * a back press if one has loaded.
 */
package com.velmerix.hbvideoweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
	
	private static final String TAG = "MainActivity";
	
    private AdView mAdView;
    /**
     * Static so that the static showInterstitial can be called from other classes; it stays null
     * until onCreate runs.
     */
    public static InterstitialAd mInterstitialAd;  
    
    WebView webview;
    
    int m_scrnWidth = 0;
    int m_scrnHeight = 0;    

	private static final String UID = "UID";
    private static final String VIDEO_FILENAME = "/happybirthday.mp4";
    private static final String IMAGE_FILENAME = "/picturemsg.jpg";
    private static boolean bSendWhatsapp = false;

    SharedPreferences myPrefs;
    SharedPreferences.Editor myPrefsEditor;
    
	/**
	 * Static, so one Yes answer covers every later video link until onCreate resets it.
	 */
	static boolean bProceedWithoutWifi = false;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Reset on each creation, so a new instance of the activity asks the question again.
		bProceedWithoutWifi = false;
        
        setContentView(R.layout.activity_main);
        
        Display display = getWindowManager().getDefaultDisplay();
        m_scrnHeight = display.getHeight();
        m_scrnWidth = display.getWidth();
        
        // Order matters: getView assigns webview before initWebview sets its client, and the
        // client must be in place before loadWebview so that links on the first page are
        // intercepted.
        getView();
        initWebview(); 
        loadWebview();
		
        // Advertisement
    	mAdView = findViewById(R.id.ad_view);
    	AdRequest adRequest = new AdRequest.Builder()
        	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        	.build();
    	mAdView.loadAd(adRequest);
    	
        // Prepare an Interstitial Ad Listener
        // Begin loading your interstitial.
    	mInterstitialAd = new InterstitialAd(this);
    	mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // An interstitial can be shown only once, so a new one is requested each time the ad
        // closes, ready for the next back press.
        mInterstitialAd.setAdListener(new AdListener() {
        	@Override
        	public void onAdClosed() {
                requestNewInterstitial();
        	}
        	});
 
        // Initiate a generic request to load it with an ad
       	requestNewInterstitial();
	}
    
    private void requestNewInterstitial() {
    	AdRequest adRequest = new AdRequest.Builder()
    		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    		.build();
    	mInterstitialAd.loadAd(adRequest);
    }
    
    public static void showInterstitial() {
    	// Show the ad if it's ready
    	if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
    		mInterstitialAd.show();
    	}
    }     

    private void getView() {
    	webview = findViewById(R.id.gifdisplay);
	}
    
	private void initWebview() {
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A video link goes to the player; any other link loads in this WebView.
				if (!url.endsWith(".mp4")) {
					return false;
				}
				Global.videoUrl = url;
				Global.sVideoFileNameShort = url.substring(url.lastIndexOf('/') + 1);
				if (bWifi() || bProceedWithoutWifi) {
					gotoDisplayVideo();
				} else {
					showProceedDialog();
				}
				// Returning true stops the WebView from loading the .mp4 itself, on both paths,
				// including the one that only shows the dialog.
				return true;
			}
		});
	}
	
	private void loadWebview() {
		webview.loadUrl("http://www.video.example/index2video.html");
	}

    public void showToastMsg(String strEng, String strChn, String strSch) {
		String toastMsg = Util.selLang(strEng, strChn, strSch);
		   		
		Toast t = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);
		t.show();
    }	
    
	@Override
	protected void onResume() {
		Log.v(TAG, "on Resume");
		super.onResume();
		// The start page loads only while none shows, so a page the user went to stays on return
		if (webview.getUrl() == null) loadWebview();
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
		// The ad is shown if it has loaded, and the same call then goes on to the default back
		// handling.
		showInterstitial();
	    super.onBackPressed();
	}
	
    /**
     * Returns true only when the active network is WiFi; no network, a mobile network or any other
     * type gives false.
     */
    private boolean bWifi() {
    	boolean bWifi = false;
    	
 		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				bWifi = true;
			}
			else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				bWifi = false;
			}
		}
		
		return bWifi;
    }
    
    private void showProceedDialog() {
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
        			// Set before launching, so later .mp4 taps skip this dialog.
        			bProceedWithoutWifi = true;
    	        	gotoDisplayVideo();
    	            break;

    	        // No leaves the flag unset, so the next video link asks again.
    	        case DialogInterface.BUTTON_NEGATIVE:
    	            //No button clicked
    	            break;
    	        }
    	    }
    	};

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("You are not connected to WiFi. Proceed?").setPositiveButton("Yes", dialogClickListener)
    	    .setNegativeButton("No", dialogClickListener).show();
    }
    
    /**
     * No extras are passed; DisplayVideo gets the link through the Global fields set in the
     * WebViewClient.
     */
    private void gotoDisplayVideo() {
		// Launch video activity
		Intent intent = new Intent(this, DisplayVideo.class);
		startActivity(intent);    
    }
  
}
