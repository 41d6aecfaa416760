package com.velmerix.hbvideoweb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GifDialog {
	
	private static final String TAG = "GifDialog";
	
	/**
	 * Replaced on every show call, and the touch handler reads this field rather than the ctx
	 * argument, so a later call changes the context that an earlier dialog's handler uses.
	 */
	public static Context m_ctx;
	
	/**
	 * Holds the most recently created dialog; the touch handler dismisses whatever this field
	 * holds at the moment it fires.
	 */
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
		View view = li.inflate(R.layout.gifdialog, null);
		WebView webview;
        webview = view.findViewById(R.id.webview);
        WebSettings ws = webview.getSettings();
        // A wide viewport with overview mode scales the page to the view width; zoom is off so a
        // touch is not taken as a zoom gesture.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true); 
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        
        // When type matches no branch, gifFile and title stay empty and Global.link keeps whatever
        // value it had before.
        String gifFile = "";
        if (type == Global.GIF_AD_GM) {
        	title = "Try our Good Morning Card, GIF and Video";
			Global.link = "market://details?id=com.velmerix.goodmorning";	
			gifFile = "gifdialog_gm.gif";
        } else if (type == Global.GIF_AD_GN) {
        	title = "Try our Good Night Card, GIF and Video";
			Global.link = "market://details?id=com.velmerix.goodnight2014";	
			gifFile = "gifdialog_gn.gif";
        } else if (type == Global.GIF_AD_HB) {
        	title = "Try our Happy Birthday Card, GIF and Video";
			Global.link = "market://details?id=com.velmerix.happybirthday";	
			gifFile = "gifdialog_hb.gif";
        } else if (type == Global.GIF_AD_HB2) {
        	title = "Try our Happy Birthday Card and Frame";
			Global.link = "market://details?id=com.velmerix.happybirthday2";	
			gifFile = "gifdialog_hb2.gif";
        }  else if (type == Global.GIF_AD_HBVIDEO) {
        	title = "Try our Happy Birthday Video";
			Global.link = "market://details?id=com.velmerix.happybirthdayvideo";	
			gifFile = "gifdialog_hbvideo.gif";
        }  else if (type == Global.GIF_AD_AR) {
        	title = "Try our AR (Augmented Reality) Photo Sticker";
			Global.link = "market://details?id=com.velmerix.arphotosticker";	
			gifFile = "gifdialog_arphotosticker.gif";
        }  
        
    	String sUrl = "file:///android_asset/" + gifFile;        		

		String html = "<html><body><object><embed src=\"" + sUrl + "\" width=\"100%\"/></object></body></html>";
		webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        webview.clearCache(true);
        // Any touch event, including the first ACTION_DOWN, opens the link and closes the dialog;
        // returning true consumes the event so the WebView does nothing else with it.
        webview.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		Log.v(TAG, "download app");
    			Intent i = new Intent(Intent.ACTION_VIEW);
    			i.setData(Uri.parse(Global.link));
    			m_ctx.startActivity(i);
				GifDialog.ad.dismiss();
        		return true;
        	}
        });

		// add dialog
		AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setView(view);

		// One listener serves both buttons and tells them apart by button id.
		GifDialogListener listener = new GifDialogListener(view, ctx, defaultLang);
		builder.setPositiveButton(OKbuttonText, listener);
		builder.setNegativeButton(CancelbuttonText,listener);
		ad = builder.create();
		ad.show();
	}
	
}
