/*
 * Bundles an image view, a text view and a position index together.
 */
package com.velmerix.hbvideoweb;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

	ImageView picture;  
    int position;  
    TextView text;
}
