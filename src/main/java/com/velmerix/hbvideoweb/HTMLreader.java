/*
 * A started Service that sends one tracking GET request and then stops itself. Each start command
 * runs a ServiceWorker on a new thread in the service's thread group. The worker calls
 * updateTracking, which appends Global.tracking to a fixed URL, executes the request with the
 * HttpClient from CustomHttpClient, opens and closes a reader on the response body, and prints any
 * exception. onDestroy interrupts the threads in that group.
 */
package com.velmerix.hbvideoweb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class HTMLreader extends Service {
	
	public static final String TAG = "HTMLreader";

	private HttpClient httpClient;
	
	private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");
	
	private static boolean bStop = true;

	private static boolean bStartedAlready = false;
	
	@Override
	public void onCreate() { 
		super.onCreate();
		Log.v(TAG, "in onCreate()");
		
		// The client is fetched once per service instance here, before any onStartCommand can hand
		// work to a thread.
		httpClient = CustomHttpClient.getHttpClient();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		int counter = 1;
        Log.v(TAG, "in onStartCommand");
		Runnable r = new ServiceWorker(counter);
		// The request runs off the main thread, because Android rejects network calls made on the
		// main thread; every start command gets its own thread.
		new Thread(myThreads, r, "HTMLreader").start();
		
		return START_STICKY;
	}
	
	class ServiceWorker implements Runnable {
		private int counter = -1;
		
		public ServiceWorker(int counter) {
			this.counter = counter;
		}
		
		@Override
		public void run() {
			// do background processing here	
			
			updateTracking();
			
			// Runs on the worker thread after the request ends; stopSelf() with no start id ends
			// the service even if other start requests came in later.
			stopSelf();
		}
	}

	public void updateTracking() {
		BufferedReader in = null;
		
		String sURL = "http://www.video.example/hbvideo/hbvideo.asp"; 

		try {
			// The query string is taken from the shared static at call time.
			sURL += "?" + Global.tracking;
			Log.v(TAG, sURL);
			HttpGet request = new HttpGet(sURL);
			HttpResponse response = httpClient.execute(request);	
	
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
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

}
