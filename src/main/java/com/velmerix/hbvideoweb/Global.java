/*
 * Holds app-wide constants and mutable static state shared by the activity, the dialogs and the
 * service: language codes, ad type codes, the current store link, tracking query strings, and
 * video file names and resources. The fields are plain statics without synchronization, so a
 * reader sees whatever was last written, including a write made on another thread.
 */
package com.velmerix.hbvideoweb;

import java.util.Vector;

public class Global {
	
	/**
	 * Language codes; ENG is the starting value of language and the defaultLang that both dialogs
	 * pass to their listeners.
	 */
	public static final int ENG = 0;
	public static final int CHN = 1;
	public static final int SCH = 2;
	
	public static final int COLOR_RED = 0xFFDD3949;
	public static final int COLOR_BLUE = 0xFF5F6AFE;
	public static final int COLOR_ORANGE = 0xFF00CC00;	
	
	// Ad
	public static final int AD_1 = 1;
	/**
	 * AD_3, AD_4 and AD_5 all equal 9, so a comparison against any one of them matches all three.
	 */
	public static final int AD_2 = 3;
	public static final int AD_3 = 9; // 9
	public static final int AD_4 = 9; // 9
	public static final int AD_5 = 9; // 9
	/**
	 * Five entries, three of which are 9.
	 */
	public static final int[] AD = {AD_1, AD_2, AD_3, AD_4, AD_5};
	
	public static final int AD_101 = 101; // Get Well
	public static final int AD_102 = 102; // Thank You
	public static final int AD_103 = 103; // Sorry
	public static final int AD_104 = 104;
	public static final int AD_105 = 105;
	/**
	 * Holds only 101 to 103; AD_104 and AD_105 are not in this array.
	 */
	public static final int[] AD_1xx = {AD_101, AD_102, AD_103};

	// Gif Ad
	public static final int GIF_AD_GM = 202;
	public static final int GIF_AD_GN = 203;
    public static final int GIF_AD_HB = 201;
    public static final int GIF_AD_HB2 = 204;
    public static final int GIF_AD_HBVIDEO = 205;
    public static final int GIF_AD_AR = 206;
    public static final int GIF_AD_FPF = 207;
    public static final int GIF_AD_CONFETTI = 208;
    public static final int GIF_AD_CHRISTMASVIDEO = 209;
	/**
	 * Six of the nine GIF codes, in this order, with GIF_AD_CONFETTI first.
	 */
	public static final int[] GIF_AD = {GIF_AD_CONFETTI, GIF_AD_HB, GIF_AD_GM, GIF_AD_GN, GIF_AD_HB2, GIF_AD_AR};
	
	public static final int NIL_SELECTED = 999;
	
	/**
	 * Store URI of the app being advertised; the dialogs write it when they pick an ad and read it
	 * when a button or image is pressed. It starts empty.
	 */
	static public String link = "";

	/**
	 * Shares the value 102 with AD_102, so the two codes only mean something in their own separate
	 * contexts.
	 */
	public static final int MSG_ADDIALOG_DONE = 102;
	
    public static final int DOWNLOAD_VIDEO_COMPLETE = 1;

	// Alert dialog
	static public Vector<AdDialogData> vAdDialogData = new Vector<AdDialogData>(); 

	static public int language = Global.ENG;
	
	public static final String HALLOWEEN = "hbvideoweb_new_2";

	public static final String LANGUAGE = "language";
	
	static public int m_imageWidth = 0;
	
	static public int picSelected = 0;
	
	static public int adClickCount = 0;
	
	/**
	 * HTMLreader appends this after a '?' on its request URL, so an empty value leaves a bare
	 * trailing '?'.
	 */
	static public String tracking = "";
	static public String trackingCommon = "";

	static public String UID = "";	

	/**
	 * Set by MainActivity to the full URL of the last .mp4 link the user tapped.
	 */
	static public String videoUrl = "";

	public static final String IMAGE_PATH = "/hbvideoweb";

    /**
     * The short name is the text after the last '/' of videoUrl; for example, ".../clips/cat.mp4"
     * gives "cat.mp4".
     */
    static public String sVideoFileNameShort = "";
    static public String sVideoFileNameFull = "";
    

    static public Vector<String> vJPG = null;
    static public Vector<String> vMP4 = null;
    
	/**
	 * 42 raw resources, in the same order as the 42 names in aVideoFileName, so index i in one
	 * array pairs with index i in the other.
	 */
	public static final int[] aVideoImageResId = { 
		R.raw.awesome,
		R.raw.bird,
		R.raw.birthdaycake,
		R.raw.camel,
		R.raw.cat_licking_cake,
		R.raw.catsing,
		R.raw.chocolate,
		R.raw.dancing_candle,
		R.raw.deer,
		R.raw.dinosaur,
		R.raw.doggie,
		R.raw.donkey,
		R.raw.dragonfly,
		R.raw.fairy,
		R.raw.fatcat,
		R.raw.fireworks,
		R.raw.forg,
		R.raw.gcat,
		R.raw.giraffe,
		R.raw.goat,
		R.raw.greencat,
		R.raw.guinea,
		R.raw.hippo,
		R.raw.home,
		R.raw.magical,
		R.raw.mouse,
		R.raw.mylove,
		R.raw.newtwocat,
		R.raw.newyear,
		R.raw.ocean,
		R.raw.orchestra,
		R.raw.paint,
		R.raw.peercat,
		R.raw.penguin,
		R.raw.plane,
		R.raw.shortpeople,
		R.raw.shycat,
		R.raw.singing_cake,
		R.raw.sleepcat,
		R.raw.smallcat,
		R.raw.squirrel,
		R.raw.unicorn
	};
	
	/**
	 * Each name matches the resource name at the same index, so adding a video means adding it to
	 * both arrays at the same position.
	 */
	public static final String[] aVideoFileName = {"awesome.mp4", "bird.mp4", "birthdaycake.mp4", "camel.mp4", "cat_licking_cake.mp4", "catsing.mp4", "chocolate.mp4", "dancing_candle.mp4", "deer.mp4", 
		"dinosaur.mp4", "doggie.mp4", "donkey.mp4", "dragonfly.mp4", "fairy.mp4", "fatcat.mp4", "fireworks.mp4", "forg.mp4", "gcat.mp4", "giraffe.mp4",
		"goat.mp4", "greencat.mp4", "guinea.mp4", "hippo.mp4", "home.mp4", "magical.mp4", "mouse.mp4", "mylove.mp4", "newtwocat.mp4", "newyear.mp4", "ocean.mp4", "orchestra.mp4",
		"paint.mp4", "peercat.mp4", "penguin.mp4", "plane.mp4", "shortpeople.mp4", "shycat.mp4", "singing_cake.mp4", "sleepcat.mp4", 
		"smallcat.mp4", "squirrel.mp4", "unicorn.mp4" };	

}
