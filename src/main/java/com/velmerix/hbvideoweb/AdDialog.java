/*
 * Shows an ad dialog whose body is a WebView displaying an image saved under the app's files
 * directory in the hbvideoweb folder, the same folder AdDialogDownload writes into. show keeps the
 * context and the built dialog in static fields so that the touch listener, which runs later, can
 * launch the store page and dismiss the dialog. Global.link holds the store URI built from the app
 * id passed in. The HTML page and the touch listener are set on the WebView before the dialog is
 * built and shown.
 */
package com.velmerix.hbvideoweb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdDialog {
	
	private static final String TAG = "AdDialog";
    
    /**
     * Set only by show, and read by the touch listener to close the dialog it belongs to.
     */
    public static AlertDialog ad;
  
    public static Context m_ctx;
    
	public static void show(Context ctx, String app, String title, String imageFile){
		
		m_ctx = ctx;
		
        String OKbuttonText = "OK";
        String CancelbuttonText = "Cancel";
	    
		LayoutInflater inflater = LayoutInflater.from(ctx);
		final View view = inflater.inflate(R.layout.addialog, null);
        
        WebView webview = view.findViewById(R.id.webview);
        WebSettings ws = webview.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setBuiltInZoomControls(false);	

        ws.setSupportZoom(false);

	        Global.link = "market://details?id=" + app;

        String strDir = m_ctx.getFilesDir().getAbsolutePath() + "/hbvideoweb";

        String sUrl = "file://" + strDir + "/" + imageFile;
        		
        // The image is embedded by an absolute file URI, so the empty base URL passed next does
        // not affect where it loads from.
        String html = "<html><body><object><embed src=\"" + sUrl + "\" width=\"100%\"/></object></body></html>";  

    	webview.loadDataWithBaseURL("", html, "text/html",  "UTF-8",  null);
        webview.clearCache(true);
        
        // Touching the ad opens the app's store page
        webview.setOnTouchListener(new View.OnTouchListener() {
    		// Runs on the first touch event, such as a finger going down, without waiting for a
    		// full click; returning true consumes the event.
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			Log.v(TAG, "download app");
	    		Intent intent =  new Intent(Intent.ACTION_VIEW);
	    		intent.setData(Uri.parse(Global.link));
	    		m_ctx.startActivity(intent);
    			ad.dismiss();
	    		return true;
    		}
        });        
    
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    
	    builder.setTitle(title);
	    builder.setView(view);
	    
	    // One listener object handles both the OK and the Cancel button.
	    GifDialogListener listener = new GifDialogListener(view, ctx, Global.ENG); 
	    
	   	builder.setPositiveButton(OKbuttonText, listener);
	   	builder.setNegativeButton(CancelbuttonText, listener);
	    
	   	// Assigned before show, so ad is already set when the touch listener can first run.
	   	ad = builder.create();	   	
	    ad.show();	

	    
	}  
	
    /**
     * getPackageInfo throws when the package is not installed; any exception is caught and gives
     * false.
     */
    private static boolean bAppExist(String packageName) {
        PackageManager pm = m_ctx.getPackageManager();
        boolean app_installed = false;
        try{
          pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
          app_installed = true;
        }
        catch (Exception e){
        	app_installed = false;
        }
    		
        return app_installed ;
      }	
	
}
