package com.velmerix.hbvideoweb;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A notice with a title, a message and one OK button that only closes it.
 */
public class Alerts {

	public static void showAlert(String title, String message, Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(Util.OKbuttonText(), new EmptyOnClickListener());
		builder.show();
	}
}
