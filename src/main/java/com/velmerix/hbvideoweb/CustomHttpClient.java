/*
 * Returns a new DefaultHttpClient on each call and keeps no shared instance.
 */
package com.velmerix.hbvideoweb;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class CustomHttpClient {

	public static HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}
}
