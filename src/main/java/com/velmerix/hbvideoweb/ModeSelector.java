/*
 * Launch screen that loads and saves start-up state in private preferences, may show an upgrade
 * notice, and uses a stored launch counter to pick at most one ad per launch. Its two buttons open
 * the online or offline video pickers. onCreate calls getAndStorePref before the version check,
 * because that call loads the stored version the check compares against. The public static
 * myHandler lets other components post MSG_ADDIALOG_DONE here, which stops the ad download service
 * and shows an ad for an app that is not installed.
 */
package com.velmerix.hbvideoweb;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import java.util.Locale;

public class ModeSelector extends Activity {
	private static final String TAG = "ModeSelector";
	private static final String VERSION = "version";
	private static final String UID = "UID";
	
	private static final String sAlertMessageTitle_Chn = "升級提示";
	private static final String sAlertMessage_Chn = "添加新影片。謝謝!";
	private static final String sAlertMessageTitle_Sch = "升级提示";
	private static final String sAlertMessage_Sch = "添加新视频。谢谢!";
	private static final String sAlertMessageTitle_Eng = "Upgrade Notice";
	private static final String sAlertMessage_Eng = "Add new Video. Thank you!";
	/**
	 * Version of this build. getAndStorePref writes it to preferences and loads the previous value
	 * into mStoredVer, which stays 0 on a first install.
	 */
	private static int mThisVer = 5;
	private static int mStoredVer = 0;
	
	int m_scrnWidth = 0; 
	int m_scrnHeight = 0;
	private static final int PERMISSION_REQUEST_STORAGE = 1;
	
    public static MyHandler myHandler = null;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myHandler = new MyHandler();
		
		getAndStorePref(); 

		// Only an upgrade shows the notice: a first install has mStoredVer 0, and a rerun of the
		// same build has equal versions. getAndStorePref sets Global.language just before this, so
		// that value chooses the text.
		if (mThisVer > mStoredVer && mStoredVer > 0) {
			if (Global.language == Global.ENG) {
				Alerts.showAlert(sAlertMessageTitle_Eng, sAlertMessage_Eng, this);
			}
			else
			if (Global.language == Global.CHN) {
				Alerts.showAlert(sAlertMessageTitle_Chn, sAlertMessage_Chn, this);
			}
			else {
				Alerts.showAlert(sAlertMessageTitle_Sch, sAlertMessage_Sch, this);
			}
		}

		Display display = getWindowManager().
                getDefaultDisplay();
		this.m_scrnHeight = display.getHeight();
		this.m_scrnWidth = display.getWidth();
		setContentView(R.layout.mode_selector);	         
         
        final Animation animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        		
		Typeface face=Typeface.createFromAsset(getAssets(),"Love Letters.ttf");
		Button btnOnline = findViewById(R.id.card);
		btnOnline.setTypeface(face);
		Button btnOffline = findViewById(R.id.gif);
		btnOffline.setTypeface(face);
        
		btnOnline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(animScale);
				online(null);
			}
		});
		btnOffline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(animScale);
				offline(null);
			}
		});
        
		isStoragePermissionGranted();

	}
	 @Override
	 protected void onStart() {
		 Log.v(TAG, "on Start");
		 super.onStart();
		 createTrackingCommon(); 
	 }
	 @Override
	 protected void onRestart() {
		 Log.v(TAG, "on Restart");
		 super.onRestart();
		 createTrackingCommon(); 
	 }
	 @Override
	 protected void onResume() {
		 Log.v(TAG, "on Resume");
		 super.onResume();
		 createTrackingCommon(); 
	 }

	/**
	 * Rebuilds the shared tracking query string from the UID, the current date and time, and the
	 * locale's country. It runs on start, restart and resume, so the time stamp follows the latest
	 * visit.
	 */
	private void createTrackingCommon() {
		String country = Locale.getDefault().getCountry(); 
		Global.trackingCommon = "UID='" + Global.UID + "'" +
			"&testing=N&appname='hbvideoweb'" +
			"&eventdate=" + Util.getTodayYYYYMMDD() + 
			"&eventtime=" + Util.getCurTimeHHMM() +
			"&country='" + country + "'";
	}
		
	 public void online(View v) {

	    	Intent intent = new Intent(this, OnlineVideoSelector.class);
	        startActivity(intent);    
	 }	
	 public void offline(View v) {

	    	Intent intent = new Intent(this, VideoSelector.class);
	        startActivity(intent);    
	 }	
	
	public void getAndStorePref() {
		
		// initialize if never saved before
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor myPrefsEditor = myPrefs.edit();
		

		mStoredVer = myPrefs.getInt(VERSION, 0);
		myPrefsEditor.putInt(VERSION, mThisVer);

		Global.UID = myPrefs.getString(UID, "");
		// The UID is made once, from the current time in milliseconds, and is reused on every
		// later launch.
		if (Global.UID.length() == 0) {
			Global.UID = "UID" + System.currentTimeMillis();
			myPrefsEditor.putString(UID, Global.UID);
		} 

		Global.language = Global.ENG;
		myPrefsEditor.putInt("language", Global.language);

		final int mod_A = 2;
		final int mod_B = 5;
		final int begin_A = 2;
		final int max = 100;
		// Launch counter that chooses at most one ad. Odd counts from 3 to 99 show a GIF ad; for
		// example, count 7 picks GIF_AD[3 % length]. Even multiples of 5 from 20 to 100 show a
		// Halloween dialog; for example, 20 picks AD_1xx[4 % length]. Any other even count above
		// 5, including every even count past 100, starts the download service. When its
		// MSG_ADDIALOG_DONE message arrives, showAdDialog runs.
		int halloween_count = myPrefs.getInt("hbvideoweb_new_2", 0);
		if (halloween_count > begin_A && halloween_count <= max
				&& halloween_count % mod_A == 1) {
			int item = (halloween_count / mod_A) % Global.GIF_AD.length;
			GifDialog.show(this, Global.GIF_AD[item]);
		} else 
		if (halloween_count >= 20 && halloween_count <= max
				&& halloween_count % mod_B == 0) {
			int item = (halloween_count / mod_B) % Global.AD_1xx.length;
			HalloweenDialog.show(this, Global.AD_1xx[item]);
		} else 
		if (halloween_count > 5 && halloween_count % 2 == 0) {
        	Intent myIntent = new Intent(this, AdDialogDownload.class);
        	startService(myIntent);
		}			
				
		// The incremented counter, the version and any new UID are saved together in one commit.
		halloween_count++;
		myPrefsEditor.putInt("hbvideoweb_new_2", halloween_count);
		myPrefsEditor.commit();

	}

	private void showAdDialog() {
		int max = Global.vAdDialogData.size();
		if (max != 0) {
			// Starts at a random index and walks the list once with wrap-around; for example, size
			// 4 and start 2 visit 2, 3, 0, 1. It shows only the first entry whose app is not
			// installed.
			int rnd = (int)(Math.random() * max % max);
			for (int i = 0; i < Global.vAdDialogData.size(); i++) {
				int idx = rnd + i;
				if (idx >= max) idx = idx - max;
				Log.v(TAG, "showAdDialog " + max + "," + rnd + "," + idx);				
				AdDialogData addata = Global.vAdDialogData.get(idx);
				if (!bAppExist(addata.app)) {
					AdDialog.show(ModeSelector.this, addata.app, addata.title, addata.imagefile);
					break;
				}
			}
		}
		
		
	}
	
	private boolean bAppExist(String packageName) {
		boolean app_installed = false;
		PackageManager pm = ModeSelector.this.getPackageManager();
		try {
		    // getPackageInfo throws when the package is absent, so reaching the next line means
		    // the package is installed. Any exception counts as not installed.
		    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		    app_installed = true;
		}
		catch (Exception e) {
		    app_installed = false;
		} 
		return app_installed;
	}
	
	public  boolean isStoragePermissionGranted(){
        // Below API 23 the permission is granted at install time, so only newer devices check for
        // it and, if needed, request it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
                Log.v(TAG,"Permission is granted");
                return true;
            } else {
                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }
	
	@Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE: {
                // An empty result array is treated like a denial, so the screen closes after the
                // toast.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                } else {
                	showLongToastMsg("Cannot proceed if permission is not granted to write to storage.");
                    finish();
                }
                return;
            }
        }
    }
	
	private void showLongToastMsg(String sMsg) {
		Toast toast=Toast.makeText(this,sMsg, Toast.LENGTH_LONG);
		toast.show();
	}
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "rec msg " + msg.what); 
            switch (msg.what) {
            
            case Global.MSG_ADDIALOG_DONE:
            	stopService(new Intent(ModeSelector.this, AdDialogDownload.class));
            	showAdDialog();
            	break;
            	
            }
        
        	super.handleMessage(msg);        	
        }

    }	
	
}
