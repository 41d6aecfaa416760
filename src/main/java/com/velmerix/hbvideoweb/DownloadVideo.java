/*
 * Service that makes sure the video and its preview picture are stored under hbvideoweb in
 * external storage. Each start runs a worker that downloads whichever of the two files is missing,
 * then posts DOWNLOAD_VIDEO_COMPLETE to DisplayVideo's handler. The path checks and downloads all
 * rebuild Global.sVideoFileNameFull from Global.sVideoFileNameShort, so DisplayVideo can read the
 * path once the message arrives. Downloads write to a ".part" file first and rename it only after
 * the whole stream is copied.
 */
package com.velmerix.hbvideoweb;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class DownloadVideo extends Service {
	
	public static final String TAG = "DownloadVideo";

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

		// A new worker thread runs per start command; the service keeps running until DisplayVideo
		// stops it.
		new Thread(myThreads, new ServiceWorker(counter), "DownloadVideo").start();

		return START_STICKY;
	}

	class ServiceWorker implements Runnable {
		private int counter = -1;

		public ServiceWorker(int counter) {
			this.counter = counter;
		}

		public void run() {
		
		  		// Called even when the file is present because it sets Global.sVideoFileNameFull,
		  		// which DisplayVideo uses afterwards.
		  		if(!fileExist(Global.videoUrl)){   			

					downloadFile(Global.videoUrl);
		  		}
		  		
		  		if(!fileJpgExist()){   			
		  			downloadJpgFile();	  			
		
		  		}

		  		// Sent after both steps whatever their outcome; the receiver checks whether the
		  		// file exists.
		  		sendRedrawMsg();
		}
	}   
	
	public void sendRedrawMsg(){
		Message m = new Message();
		m.what = Global.DOWNLOAD_VIDEO_COMPLETE;
		// Dropped with only a log line if the activity has not created its handler.
		if(DisplayVideo.imageHandler != null) {
       		Log.v(TAG, "sendRedrawMsg yes");
			DisplayVideo.imageHandler.sendMessage(m);
		}
       	else{
			Log.v(TAG, "sendRedrawMsg no");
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

	/**
	 * Builds the video path under external storage into Global.sVideoFileNameFull and reports
	 * whether it exists; any exception gives false.
	 */
	public boolean fileExist(String strurl){
	   	
	   	boolean fexist = false;
	   	
	   	try {
	   		
	   		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hbvideoweb";
	
	   		Global.sVideoFileNameFull = strDir + "/" + Global.sVideoFileNameShort;
	   		
	   		File file = new File(Global.sVideoFileNameFull);
	   		
	   		
	   		if(!file.exists()){
	   			Log.v(TAG, "downloadFile not exist " + Global.sVideoFileNameShort);
	   		}
	   		else{
	   			Log.v(TAG, "downloadFile exist " + Global.sVideoFileNameShort);
	   			fexist = true;
	   		}
	   	}
	   	
		catch(Exception e) {
			e.printStackTrace();
		}	   	
		
   		return fexist;
	}	

	public boolean fileJpgExist(){
	   	
	   	boolean fexist = false;
	   	
	   	try {
	   		
	   		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hbvideoweb";
	
	   		Global.sVideoFileNameFull = strDir + "/" + Global.sVideoFileNameShort;
	   		// "clip.mp4" becomes "clip.jpg"; every ".mp4" in the path is replaced, not only the
	   		// extension.
	   		String sJpgFileNameFull = Global.sVideoFileNameFull.replace(".mp4", ".jpg");
	   		
	   		File file = new File(sJpgFileNameFull);
	   		
	   		
	   		if(!file.exists()){
	   			Log.v(TAG, "downloadFile not exist " + sJpgFileNameFull);
	   		}
	   		else{
	   			Log.v(TAG, "downloadFile exist " + sJpgFileNameFull);
	   			fexist = true;
	   		}
	   	}
	   	
		catch(Exception e) {
			e.printStackTrace();
		}	   	
		
   		return fexist;
	}	
	
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1.
	 */
	public void downloadFile(String strurl){
		InputStream is = null;
		FileOutputStream fos = null;
		File part = null;
		try {

			URL u = new URL(strurl);
			is = u.openStream();
			DataInputStream dis = new DataInputStream(is);
			byte[] buffer = new byte[1024];
			
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hbvideoweb";
			File dir = new File(strDir);
			if(!dir.exists()){
				dir.mkdirs();
			}

			Global.sVideoFileNameFull = strDir + "/" + Global.sVideoFileNameShort;
			
			// Written beside its name and renamed once whole, so a broken download is never taken for the video
			part = new File(Global.sVideoFileNameFull + ".part");
			fos = new FileOutputStream(part);
			
			while(true){
				int length = dis.read(buffer);
				if(length <= 0) break;
				fos.write(buffer,0,length); 
				Log.v(TAG, "downloadFile " + strurl + " " + length);		
			}		

			fos.close();	
			// The video name only appears once the copy is complete, so a partial download never
			// passes fileExist.
			part.renameTo(new File(Global.sVideoFileNameFull));
			
			Log.v(TAG, "downloadFile complete");		
		}
		
		catch(Exception e) {
			e.printStackTrace();
		}	
		finally {
			// Runs on success and failure alike, closing the streams and removing any leftover
			// part file.
			Util.close(is, fos);
			// the part file is gone already once renamed
			if(part != null) part.delete();
		}
	}
	
	// Downloads the preview picture that sits beside the video on the server
	public void downloadJpgFile(){
		InputStream is = null;
		FileOutputStream fos = null;
		File part = null;
		try {
			
			// The picture URL is the video URL with ".mp4" replaced, so both must sit side by side
			// on the server.
			String strurl = Global.videoUrl.replace(".mp4", ".jpg");

			URL u = new URL(strurl);
			is = u.openStream();
			DataInputStream dis = new DataInputStream(is);
			byte[] buffer = new byte[1024];
			
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hbvideoweb";
			File dir = new File(strDir);
			if(!dir.exists()){
				dir.mkdirs();
			}

			Global.sVideoFileNameFull = strDir + "/" + Global.sVideoFileNameShort;
	   		// Matches the path fileJpgExist checks, so a finished picture is not downloaded again.
	   		String sJpgFileNameFull = Global.sVideoFileNameFull.replace(".mp4", ".jpg");
			
			part = new File(sJpgFileNameFull + ".part");
			fos = new FileOutputStream(part);
			
			while(true){
				int length = dis.read(buffer);
				if(length <= 0) break;
				fos.write(buffer,0,length); 
				Log.v(TAG, "downloadFile " + strurl + " " + length);		
			}		

			fos.close();	
			// Only a fully copied picture gets its final name.
			part.renameTo(new File(sJpgFileNameFull));
			
			Log.v(TAG, "downloadFile complete");		
		}
		
		catch(Exception e) {
			e.printStackTrace();
		}	
		finally {
			Util.close(is, fos);
			// the part file is gone already once renamed
			if(part != null) part.delete();
		}
	}	

}
