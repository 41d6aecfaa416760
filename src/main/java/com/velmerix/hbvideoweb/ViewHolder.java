package com.velmerix.hbvideoweb;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

	/**
	 * Static, so every ViewHolder shares this one picture.
	 */
	static ImageView picture;  
    int position;  
    TextView text;
}
