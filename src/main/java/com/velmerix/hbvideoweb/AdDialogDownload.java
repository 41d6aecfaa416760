/*
 * Background service that refreshes the ad list and caches its images. Each start command runs a
 * worker thread that parses the remote list into Global.vAdDialogData, downloads only the images
 * not already stored under filesDir/hbvideoweb, and then posts MSG_ADDIALOG_DONE to ModeSelector's
 * handler before stopping the service. The list is shared through Global, so readers should wait
 * for that message before using it. AdDialog later displays images from the same folder.
 */
package com.velmerix.hbvideoweb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class AdDialogDownload extends Service {
	
	public static final String TAG = "AdDialogDownload";

	private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "in onCreate()");
	}	

	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		int counter = 1;
		
		Log.v(TAG, "in onStartCommand");

		// Every start command spawns another worker; workers share Global.vAdDialogData without
		// locking.
		new Thread(myThreads, new ServiceWorker(counter), "AdService").start();

		return START_STICKY;
	}

	class ServiceWorker implements Runnable {
		private int counter = -1;

		public ServiceWorker(int counter) {
			this.counter = counter;
		}

		public void run() {
		
			// Runs first because the image loop below iterates over the list this call fills.
			readAdServicePage();
			
			for(int i = 0; i < Global.vAdDialogData.size(); i++){
				AdDialogData addata = Global.vAdDialogData.get(i);
				// Images already on disk are kept as they are and not fetched again.
				if(!fileExist(addata.imagefile)){
					downloadFile(addata.imagefile);
				}
			}
			
			// Sent even when the list could not be read, so the receiver is always told the work
			// has ended.
			sendMsg();
			
			stopSelf();
			
		}
	}   
	
	public void sendMsg(){
		Message m = new Message();
		m.what = Global.MSG_ADDIALOG_DONE;
		// The handler may not exist yet, in which case the message is dropped.
		if(ModeSelector.myHandler != null) {
			ModeSelector.myHandler.sendMessage(m);
		}		
	}	

	@Override
	public void onDestroy() {
       Log.v(TAG, "in onDestroy()");
       myThreads.interrupt();
       super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
       Log.v(TAG, "in onBind()");
       return null;
	}	
	
	// Each line: <field>;app=<id>;image=<file>;title=<text>
	public boolean readAdServicePage() {
		// Cleared first so entries from an earlier run never remain, even when this read fails.
		Global.vAdDialogData.clear();
		boolean bAvail = false;
		BufferedReader in = null;
	
		try {
			URL url = new URL("http://www.ads-host.example/ad/hbvideoweb/adlist.txt");
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			while(true){
				String sAd = in.readLine();
				if(sAd == null) break;
				Log.v(TAG, "readServicePage " + sAd);
				sAd = sAd.trim();
				if(sAd.length() > 0){
					// For "x;app=com.a;image=b.gif;title=Hi", splitting on ";" gives four parts,
					// and the substrings drop the "app=", "image=" and "title=" prefixes. A title
					// containing ";" keeps only the text before it.
					String[] ad = sAd.split(";");
					AdDialogData addata = new AdDialogData();
					addata.app = ad[1].substring(4);
					addata.imagefile = ad[2].substring(6);
					addata.title = ad[3].substring(6);
					Global.vAdDialogData.add(addata);
					bAvail = true;
				}
			}
			
		} catch (Exception e) {
		    // A line with fewer than four fields, or with a part shorter than its prefix, throws
		    // here and ends reading; entries parsed before it stay in the list.
		    e.printStackTrace();
		}
		finally {
		    if (in != null) {
		        try {
		            in.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}
		
		// True only if at least one non-blank line was parsed.
		return bAvail;
	}	 

	
	private void downloadFile(String filename){
		try {
			
			String baseDir = getFilesDir().getAbsolutePath() + "/hbvideoweb";
			// Names that resolve outside the folder, for example through "../", are skipped
			// without downloading.
			if(!isInsideDir(new File(baseDir), new File(baseDir + "/" + filename))){
				Log.v(TAG, "downloadFile skipped " + filename);
				return;
			}
			
			String strurl = "http://www.ads-host.example/ad/hbvideoweb/" + filename;

			URL u = new URL(strurl);
			InputStream is = u.openStream();
			DataInputStream dis = new DataInputStream(is);
			byte[] buffer = new byte[1024];
			
			String strDir = getFilesDir().getAbsolutePath() + "/hbvideoweb";
			File dir = new File(strDir);
			if(!dir.exists()){
				dir.mkdirs();
			}
			String fullpath = strDir + "/" +filename;
			FileOutputStream fos = new FileOutputStream(new File(fullpath));

			while(true){
				int length = dis.read(buffer);
				// read returns -1 at the end of the stream, which stops the copy.
				if(length <= 0) break;
				fos.write(buffer,0,length); 
				Log.v(TAG, "downloadFile " + strurl + " " + length);		
			}		

			fos.close();	
			
			Log.v(TAG, "downloadFile complete");		
		}
		
		catch(Exception e) {
			e.printStackTrace();
		}		
	}	
	
	
    private static boolean isInsideDir(File dir, File file) throws IOException {
    	// The trailing separator makes sure a sibling folder such as "hbvideoweb2" does not count
    	// as being inside.
    	String base = dir.getCanonicalPath() + File.separator;
    	return file.getCanonicalPath().startsWith(base);
    }
	
    private boolean fileExist(String filename){
    	   	
	   	try {
	   		// Uses the same folder and file name that downloadFile writes to; exceptions give
	   		// false.
	   		String strDir = getFilesDir().getAbsolutePath() + "/hbvideoweb";
	   		String fullpath = strDir + "/" +filename;		
	   		
	   		File file = new File(fullpath);
	   		
	   		Log.v(TAG, "fileExist " + fullpath);		
	   		
	   		if(file.exists()){
	   	   		return true;
	   		}
	   	}
	   	
		catch(Exception e) {
			e.printStackTrace();
		}	   	
		
   		return false;
    }	

}
