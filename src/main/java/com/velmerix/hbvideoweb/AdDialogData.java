/*
 * Holds one parsed ad entry; all fields start empty, not null.
 */
package com.velmerix.hbvideoweb;

public class AdDialogData {
	
	public String app;
	public String imagefile;
	public String title;
	
	public AdDialogData() {
		app = "";
		imagefile = "";
		title = "";
	}

}
