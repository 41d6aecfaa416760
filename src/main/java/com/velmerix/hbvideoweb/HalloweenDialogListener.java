/*
 * Handles both buttons of the image ad dialog. The positive button opens Global.link, as set by
 * HalloweenDialog.show, with an ACTION_VIEW intent, and the negative button does nothing.
 * AlertDialog closes the dialog after either press.
 */
package com.velmerix.hbvideoweb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class HalloweenDialogListener implements DialogInterface.OnClickListener {
	
	private static final String TAG = "HalloweenDialogListener";
	
	private View promptView;
	private Context context;
	int defaultLang;
	
	public HalloweenDialogListener(View view, Context ctx, int _lang) {
		promptView = view;
		context = ctx;
		defaultLang = _lang;
	}
	
	@Override
	public void onClick(DialogInterface v, int buttonId) {
	    if (buttonId == DialogInterface.BUTTON_POSITIVE) {
	    	Log.v(TAG, "download app");
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The link is read at click time from the shared static rather than stored when the
			// listener is built.
			i.setData(Uri.parse(Global.link));
			context.startActivity(i);
	    } else { // cancel
	    }
	}
}
