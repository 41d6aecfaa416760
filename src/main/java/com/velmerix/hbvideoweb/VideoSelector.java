/*
 * Shows a paged grid of video thumbnails taken from the hbvideoweb folder on external storage.
 * onCreate first copies a bundled monkey jpg/mp4 pair into that folder if it is absent. It then
 * scans the folder into the parallel Global.vJPG/Global.vMP4 lists and renders the page holding
 * Global.picSelected. Swipes or the prev/next handlers change curPageNum and redraw through
 * setDisplay. Tapping a thumbnail stores its list index in Global.picSelected and opens
 * VideoMsgEntryView; onStart, onRestart and onResume rescan, so pairs added meanwhile appear on
 * return.
 */
package com.velmerix.hbvideoweb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Vector;

public class VideoSelector extends Activity implements View.OnTouchListener{

	private static final String TAG = "VideoSelector";
	private static final String IMAGE_PATH = "/hbvideoweb";
	
    ImageView[] imgPic;
	int m_scrnWidth = 0;
	int m_scrnHeight = 0;
	/**
	 * Must equal the number of image views wired up in getView.
	 */
	private static final int picPerPage = 6;
	/**
	 * Last zero-based page index, (count-1)/6: 13 pairs give 12/6 = 2, so pages 0..2; with no
	 * pairs, -1/6 truncates to 0, leaving one blank page.
	 */
	int maxPageNum;
	int curPageNum = 0;
	/**
	 * X position of the last ACTION_DOWN, compared against on ACTION_UP.
	 */
	float initialX = 0;
	Bitmap m_bitmap = null;
	Vector<String> vMP4;
	Vector<String> vJPG;
	static boolean bProceedWithoutWifi = false;
	InterstitialAd mInterstitialAd;
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		bProceedWithoutWifi = false;
        // Reset so a fresh create opens on the first page.
        Global.picSelected = 0;
		Display d = getWindowManager().getDefaultDisplay();
		m_scrnHeight = d.getHeight();
		m_scrnWidth = d.getWidth();

		setContentView(R.layout.video_selector);
		
		getView();
		// Both copies run before the scan so the bundled pair is listed on first launch.
		copyFileToSD();
		copyFileToSD2();
		scanVideoFiles();
		
		// Computed after scanVideoFiles because it depends on the size of Global.vMP4.
		maxPageNum = (Global.vMP4.size()-1) / picPerPage;
		
		initDisplay();

		touchScroll();
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    mInterstitialAd.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdClosed() {
	        }
	    	
	    });
		requestNewInterstitial();
	}
    private void requestNewInterstitial() {
    	AdRequest adRequest = new AdRequest.Builder()
    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    	.build();
    	mInterstitialAd.loadAd(adRequest);
    }
    private void showInterstitial(){
    	if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
    		mInterstitialAd.show();
    	}
    }    
    @Override
    public void onBackPressed()
    {
    	// The ad appears only if loading has finished; otherwise back proceeds without it.
    	showInterstitial();
    	super.onBackPressed();
        finish();
    }
    
	public void getView()
	{
		imgPic = new ImageView[picPerPage];
		imgPic[0] = findViewById(R.id.imgPic1);
		imgPic[1] = findViewById(R.id.imgPic2);
		imgPic[2] = findViewById(R.id.imgPic3);
		imgPic[3] = findViewById(R.id.imgPic4);
		imgPic[4] = findViewById(R.id.imgPic5);
		imgPic[5] = findViewById(R.id.imgPic6);  
	}
    public void getNextPage(View v)
    {
    	gotoNextPage();
    }
    public void gotoNextPage()
    {
    	if (curPageNum < maxPageNum)
    	{
    		++curPageNum;
    		setDisplay();
    	}
    }	
    public void getPrevPage(View v)
    {
    	gotoPrevPage();
    }
    public void gotoPrevPage()
    {
    	if (curPageNum > 0)
    	{
    		--curPageNum;
    		setDisplay();
    	}
    }	
	public void initDisplay()
	{
		ViewGroup.LayoutParams parm = imgPic[0].getLayoutParams();
		// One LayoutParams object is shared by all six views; a 1920 px tall screen gives 548 px
		// per thumbnail.
		parm.height = (int) (m_scrnHeight/3.5);		
		for (int i=0; i < picPerPage; ++i){
			imgPic[i].setLayoutParams(parm);
		}
		// Opens on the page containing the selected pair, e.g. index 8 is on page 1.
		curPageNum  = Global.picSelected / picPerPage;
		setDisplay();
	}
	public void reInit()
	{
		scanVideoFiles();
		maxPageNum = (Global.vMP4.size() - 1) / picPerPage;
		curPageNum  = Global.picSelected / picPerPage;
		setDisplay();		
	}
	
	public void setDisplay(){

    	String filepath;

    	// Slot i shows pair startIndex+i; slots past the end of the list are blanked and disabled.
    	int startIndex = curPageNum * picPerPage;
    	for (int i=0; i<picPerPage; ++i)
    	{
    		if ((startIndex+i) < Global.vMP4.size())
    		{
    			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath()+IMAGE_PATH;
    			// Global.vJPG and Global.vMP4 are filled together, so an index valid for vMP4 is
    			// valid here.
    			filepath = strDir + "/" + Global.vJPG.get(startIndex+i);
    			// decodeFile returns null for a missing or undecodable file, which leaves the slot
    			// empty.
    			m_bitmap = BitmapFactory.decodeFile(filepath);

    			imgPic[i].setImageBitmap(m_bitmap);
    			// The absolute list index is stored here and read back by getPic.
    			imgPic[i].setTag(Integer.valueOf(startIndex+i));
    			imgPic[i].setEnabled(true);
    		}
    		else
    		{
    			imgPic[i].setImageResource(android.R.color.transparent);
    			imgPic[i].setEnabled(false);
    		}
    	}
	}
	public void getPic(View v)
	{
		// Unboxes the Integer tag set in setDisplay.
		Global.picSelected = (Integer) v.getTag();
		Intent intent = new Intent(this, VideoMsgEntryView.class);
		startActivity(intent);
	}	
    @Override
    protected void onResume() {
        Log.v(TAG, "on Resume");
        super.onResume();
        // On a fresh launch the folder is therefore scanned in onCreate, onStart and onResume.
        reInit();
    }
    @Override
    protected void onStart() {
        Log.v(TAG, "on Start");
        super.onStart();
        reInit();
    }
    @Override
    protected void onRestart() {
        Log.v(TAG, "on Restart");
        super.onRestart();
        reInit();
    }
	@Override
	protected void onPause() {
		Log.v(TAG, "Pausing...");
		super.onPause();
	}
	@Override
	protected void onStop() {
		Log.v(TAG, "Stopping...");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		Log.v(TAG, "Destroying...");
		super.onDestroy();
	}
	public void releaseMemory() {
		for (int i=0; i<picPerPage; ++i)
		{
			imgPic[i] = null;
		}
		System.gc();

	}	
	public void touchScroll()
	{
		for (int i=0; i<picPerPage; ++i)
			imgPic[i].setOnTouchListener(this);
	}
    
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		boolean bRet = false;
		float currentX;

		switch (event.getAction())
		{
			// bRet stays false, so the down event is not consumed and the view's own handling
			// still sees it.
			case MotionEvent.ACTION_DOWN:
				initialX=event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// a horizontal swipe of more than 40px changes the page
				bRet = true;
				currentX=event.getX();
				// Down at 100 and up at 150 gives 150 > 140, so the previous page; up at 50 is
				// below 60, so the next page; anything within ±40 is left unconsumed.
				if (currentX > (initialX + 40))
					gotoPrevPage();
				else if (currentX < (initialX - 40))
					gotoNextPage();
				else
					bRet = false;
		}
		return bRet;
	}
	private void scanVideoFiles() {
		// Fresh vectors on each scan keep repeated reInit calls from duplicating entries.
		vMP4 = new Vector<String>();
		vJPG = new Vector<String>();
		Global.vMP4 = new Vector<String>();
		Global.vJPG = new Vector<String>();
		
		try {
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath()+IMAGE_PATH;

			File dir = new File(strDir);
			// listFiles returns null when the folder is missing or unreadable; the resulting
			// exception is caught below, leaving the Global lists empty.
			File[] listOfFiles = dir.listFiles();
			
			for (int i = 0; i < listOfFiles.length; i++) {
				if (listOfFiles[i].isFile()) {
					String filename = listOfFiles[i].getName(); 
					Log.v(TAG, "File " + filename);
					// Uses contains rather than endsWith, so any name holding the extension
					// anywhere is collected.
					if (filename.contains(".mp4")) {
						vMP4.add(filename);
					} else if (filename.contains(".jpg")) {
						vJPG.add(filename);
					}
				}
			}
			Collections.sort(vMP4);
			Collections.sort(vJPG);
			
			// keep only jpg/mp4 pairs sharing the same base name
			for (int j=0; j<vJPG.size(); ++j)
			{
				String sJPG = vJPG.get(j);
				// Strips the last four characters: "monkey.jpg" becomes "monkey".
				sJPG = sJPG.substring(0, sJPG.length()-4);
				Log.v(TAG, "sJPG "+sJPG);
				
				int m=0;
				while (m<vMP4.size())
				{
					String sMP4 = vMP4.get(m);
					sMP4 = sMP4.substring(0, sMP4.length()-4);
					Log.v(TAG, "sMP4 "+sMP4);
					// Matching is case-insensitive. Entries follow the sorted jpg order, and the
					// break keeps only the first matching mp4.
					if (sMP4.equalsIgnoreCase(sJPG))
					{
						Global.vJPG.add(sJPG+".jpg");
						Global.vMP4.add(sMP4+".mp4");
						break;
					}
					++m;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void copyFileToSD(){
		 String outfile = null;
		 InputStream in = null;
		 FileOutputStream out = null;
		 try	{
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath()+IMAGE_PATH;

			File dir = new File(strDir);
			// The folder must exist before FileOutputStream can create the file inside it.
			if (!dir.exists())
				dir.mkdirs();
				
			Log.d(TAG, "strDir "+strDir);	
				
			outfile = strDir+"/monkey.jpg";
			File f = new File(outfile);
			// An existing file is kept as is, so the copy happens once per install of the folder.
			if (f.exists())
			{
				Log.d(TAG, "file already exists "+outfile);
				return;
			}
			else
			{
				in = getResources().openRawResource(R.raw.monkey_jpg);
				out = new FileOutputStream(outfile);
				byte buff[] = new byte[1024];
				int read;
				long estimatedTime;
				long startTime = System.nanoTime();
				// read returns -1 at end of stream, which ends the 1024-byte chunked copy.
				while((read = in.read(buff)) > 0) {
					out.write(buff, 0, read);
				}
				estimatedTime = System.nanoTime() - startTime;
				Log.v(TAG, "out write file size "+outfile + " startTime="+(startTime)+"EstTime="+estimatedTime);
				out.flush();
			 	in.close();
			 	out.close();
			}
			
		} catch(Exception e) {
		    e.printStackTrace();
		    // a copy broken midway is dropped, so the next start copies it again
		    if (outfile != null) new File(outfile).delete();
		    return;
		} finally {
			// Runs on every exit from the try, including the early return and the catch path.
			Util.close(in, out);
		}
		 Log.v(TAG, "file copied done "+outfile);
	} 	
	
	//mp4
	private void copyFileToSD2(){
		 String outfile = null;
		 InputStream in = null;
		 FileOutputStream out = null;
		 try	{
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath()+IMAGE_PATH;

			File dir = new File(strDir);
			if (!dir.exists())
				dir.mkdirs();
				
			Log.d(TAG, "strDir "+strDir);	
				
			// Same steps as copyFileToSD; the base name must match monkey.jpg for scanVideoFiles
			// to pair them.
			outfile = strDir+"/monkey.mp4";
			File f = new File(outfile);
			if (f.exists())
			{
				Log.d(TAG, "file already exists "+outfile);
				return;
			}
			else
			{
				in = getResources().openRawResource(R.raw.monkey_mp4);
				out = new FileOutputStream(outfile);
				byte buff[] = new byte[1024];
				int read;
				long estimatedTime;
				long startTime = System.nanoTime();
				while((read = in.read(buff)) > 0) {
					out.write(buff, 0, read);
				}
				estimatedTime = System.nanoTime() - startTime;
				Log.v(TAG, "out write file size "+outfile + " startTime="+(startTime)+"EstTime="+estimatedTime);
				out.flush();
			 	in.close();
			 	out.close();
			}
			
		} catch(Exception e) {
		    e.printStackTrace();
		    // a copy broken midway is dropped, so the next start copies it again
		    if (outfile != null) new File(outfile).delete();
		    return;
		} finally {
			Util.close(in, out);
		}
		 Log.v(TAG, "file copied done "+outfile);
	}
	
	
	/**
	 * True only when the active network is wifi; false when nothing is connected or the type is
	 * anything else.
	 */
	private boolean bWifi()
	{
		boolean isWifi = true;

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
  
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
            } else {
                // connected to the mobile provider's data plan or another network
                isWifi = false;
            }
        } else {
            // not connected to the internet
        	isWifi = false;
        }
        return isWifi;
	}
}
