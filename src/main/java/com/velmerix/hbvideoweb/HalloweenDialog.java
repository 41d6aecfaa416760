/*
 * Shows an image dialog that advertises one of three apps, for types AD_101 to AD_103, and only
 * when that app is not already installed. The type picks a package name; bAppExist asks
 * PackageManager for that package, and if it is missing, the title, the image and Global.link are
 * set. A non-empty title is the only trigger for building the dialog. Tapping the image, or
 * pressing the positive button handled by HalloweenDialogListener, opens Global.link.
 */
package com.velmerix.hbvideoweb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class HalloweenDialog {
	
	private static final String TAG = "HalloweenDialog";
	
	/**
	 * Set at the start of show; both bAppExist and the image click handler depend on it.
	 */
	public static Context m_ctx;
	
	public static AlertDialog ad;
	
	public static void show(Context ctx, int type) {
		m_ctx = ctx;
		int defaultLang = Global.ENG;
		
		// add dialog
		LayoutInflater li;
		String title, OKbuttonText, CancelbuttonText;
		
		title = "";
		li = LayoutInflater.from(ctx);
		OKbuttonText = "OK";
		CancelbuttonText = "Cancel";
		View view = li.inflate(R.layout.halloween, null);
		ImageView imgPicture = view.findViewById(R.id.imgPicture);
		
        // AD_1 to AD_5, AD_104 and AD_105 set nothing, so the title stays empty and no dialog
        // appears; any other type returns at once.
        if (type == Global.AD_1 ||
        		type == Global.AD_2 ||
        		type == Global.AD_3 ||
        		type == Global.AD_4 ||
        		type == Global.AD_5
        		) {
		} 
        else if (type == Global.AD_101) {
        	// Worked case: for AD_101 with that package installed, bFound is true, title stays "",
        	// and show ends without a dialog or any change to Global.link.
        	boolean bFound = bAppExist("com.velmerix.getwell");
			if (!bFound) {
	        	title = "Try our Get Well Card, GIF and Video";
	        	imgPicture.setImageResource(R.drawable.getwell_ad);
				Global.link = "market://details?id=com.velmerix.getwell";	
			}
        }
        else if (type == Global.AD_102) {
        	boolean bFound = bAppExist("com.velmerix.thankyou2016");
			if (!bFound) {
	        	title = "Try our Thank You Card";
	        	imgPicture.setImageResource(R.drawable.thankyou_ad);
				Global.link = "market://details?id=com.velmerix.thankyou2016";	
			}
        }
        else if (type == Global.AD_103) {
        	boolean bFound = bAppExist("com.velmerix.sorry");
			if (!bFound) {
	        	title = "Try our Sorry Card";
	        	imgPicture.setImageResource(R.drawable.sorry_ad);
				Global.link = "market://details?id=com.velmerix.sorry";	
			}
        }
        else if (type == Global.AD_104) {
        } 
        else if (type == Global.AD_105) {
        } 
        else {
        	return;
        }

        // An empty title means either that no branch set one or that the promoted app is already
        // present.
        if (title.length() != 0) {
        	imgPicture.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Log.v(TAG, "download app");
        			Intent i = new Intent(Intent.ACTION_VIEW);
        			i.setData(Uri.parse(Global.link));
        			m_ctx.startActivity(i);
        			// Dismisses the dialog in the static field, which by the time a tap can happen
        			// is the dialog created just below.
        			ad.dismiss();
        		}
        	});
        
        	// add dialog
        	AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
        	builder.setTitle(title);
        	builder.setView(view);

        	HalloweenDialogListener listener = new HalloweenDialogListener(view, ctx, defaultLang);
        	builder.setPositiveButton(OKbuttonText, listener);
        	builder.setNegativeButton(CancelbuttonText,listener);
        	ad = builder.create();
        	ad.show();
        } // end title
	}
	
	/**
	 * Starts as true and turns false only on NameNotFoundException; it reads m_ctx, so show must
	 * set that field before calling it.
	 */
	private static boolean bAppExist(String packageName) {		
        boolean bFound = true;
        
		PackageManager pm = m_ctx.getPackageManager();
		try {
		    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		}
		catch(PackageManager.NameNotFoundException e) {
			// App not found on device
			bFound = false;    			    
		}
		return bFound;
	}
	
}
