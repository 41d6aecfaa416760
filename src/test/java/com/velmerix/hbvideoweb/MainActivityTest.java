/*
 * Checks the main screen's WebView: the page it loads and how its WebViewClient treats links.
 * Video links set the static Global URL and file name and open DisplayVideo, other links load in
 * the page, and off WiFi a question comes first and a Yes is remembered. Links are tested by
 * calling shouldOverrideUrlLoading directly, since Robolectric's WebView loads nothing. The last
 * test checks that interstitial ads are requested again after they are shown.
 */
package com.velmerix.hbvideoweb;

import static com.velmerix.hbvideoweb.AppTestSupport.idle;
import static com.velmerix.hbvideoweb.AppTestSupport.network;
import static com.velmerix.hbvideoweb.AppTestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The first video link of the page that the screen loads, read from the stand-in server. */
	private static String firstVideoLink(String page) throws Exception {
		try (InputStream in = new URL(page).openStream()) {
			// The \A delimiter makes the Scanner return the whole response as one token.
			String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			// Takes the first href that ends in .mp4; the assert fails if the page has none.
			Matcher link = Pattern.compile("href=\"([^\"]+\\.mp4)\"").matcher(html);
			assertTrue(link.find());
			return link.group(1);
		}
	}

	@Test
	public void videoLinksOfThePageOpenThePlayer() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView page = main.findViewById(R.id.gifdisplay);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals("http://www.video.example/index2video.html", url);
		String video = firstVideoLink(url);

		// True means the app handled the link itself, so the WebView does not load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, video));
		assertEquals(video, Global.videoUrl);
		// This is the file name part of the link found on the served page.
		assertEquals("birthdaycake.mp4", Global.sVideoFileNameShort);
		assertEquals(DisplayVideo.class.getName(), startedClass(shadowOf(main).getNextStartedActivity()));

		assertFalse("other links load in the page",
				shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.video.example/more.html"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withoutWifiAVideoLinkAsksFirst() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView page = main.findViewById(R.id.gifdisplay);
		String video = "http://media.example/video/unicorn.mp4";
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, video));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are not connected to WiFi. Proceed?", shadowOf(ask).getMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Answers Yes; idle then runs the click handling that was posted to the main looper.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(DisplayVideo.class.getName(), startedClass(shadowOf(main).getNextStartedActivity()));
		assertEquals("unicorn.mp4", Global.sVideoFileNameShort);

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, video);
		// No new question is asked: the same dialog is still the latest one.
		assertEquals("Yes is remembered", ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(DisplayVideo.class.getName(), startedClass(shadowOf(main).getNextStartedActivity()));
	}

	@Test
	public void interstitialShowsOnBackAndIsRequestedAgainAfterClosing() {
		OnlineVideoSelector list = Robolectric.buildActivity(OnlineVideoSelector.class).setup().get();
		// OnlineVideoSelector has an ad loaded right after setup; Back shows that ad, so isLoaded
		// turns false, and also finishes the screen.
		assertTrue(list.mInterstitialAd.isLoaded());
		list.onBackPressed();
		assertFalse("shown on Back", list.mInterstitialAd.isLoaded());
		assertTrue(list.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// MainActivity.mInterstitialAd is static, so it can be checked after the instance has
		// finished; closing the ad leads to a new load.
		assertTrue("requested again after closing", MainActivity.mInterstitialAd.isLoaded());

		Robolectric.buildActivity(DisplayVideo.class).setup();
		// Called statically once a DisplayVideo has been set up.
		DisplayVideo.showInterstitial();
		assertTrue("requested again after closing", DisplayVideo.mInterstitialAd.isLoaded());
	}
}
