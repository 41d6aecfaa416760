/*
 * Tests the online video list, which shows six thumbnails in imgPic; each tag holds the index of
 * the video shown. Paging uses the Next and Prev buttons or a horizontal swipe. What a tap does
 * depends on the network: WiFi opens the player, a mobile network asks first and remembers a Yes,
 * and no network plays only a video already stored. The network is set before each screen is
 * built.
 */
package com.velmerix.hbvideoweb;

import static com.velmerix.hbvideoweb.AppTestSupport.idle;
import static com.velmerix.hbvideoweb.AppTestSupport.network;
import static com.velmerix.hbvideoweb.AppTestSupport.startedClass;
import static com.velmerix.hbvideoweb.AppTestSupport.tap;
import static com.velmerix.hbvideoweb.AppTestSupport.videoDir;
import static com.velmerix.hbvideoweb.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OnlineVideoSelectorTest {

	private static OnlineVideoSelector open() {
		return Robolectric.buildActivity(OnlineVideoSelector.class).setup().get();
	}

	/**
	 * A press at fromX and a release at toX 50 ms later; going from 200 to 100 moves one page on
	 * and going from 100 to 200 moves one page back, as the tags below show.
	 */
	private static void swipe(OnlineVideoSelector list, float fromX, float toX) {
		list.imgPic[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		list.imgPic[0].dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void showsTheBundledThumbnailsSixAPage() {
		OnlineVideoSelector list = open();
		assertEquals("Online Video", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(0, list.imgPic[0].getTag());
		assertEquals(5, list.imgPic[5].getTag());
		assertNotNull(list.imgPic[0].getDrawable());

		tap(list, "Next");
		assertEquals(6, list.imgPic[0].getTag());
		swipe(list, 200, 100);
		// After Next showed 6, a leftward swipe moves on to 12.
		assertEquals(12, list.imgPic[0].getTag());
		swipe(list, 100, 200);
		tap(list, "Prev");
		// The rightward swipe went back to 6, then Prev went on to 0.
		assertEquals(0, list.imgPic[0].getTag());
		tap(list, "Prev");
		assertEquals("no page before the first", 0, list.imgPic[0].getTag());

		// Six taps reach 36, the last page, and the two extra taps leave it there, so Next stops
		// at the end.
		for (int i = 0; i < 8; i++) {
			tap(list, "Next");
		}
		assertEquals("the last page holds 36 to 41", 36, list.imgPic[0].getTag());
		assertEquals(41, list.imgPic[5].getTag());
		assertTrue(list.imgPic[5].isEnabled());
	}

	@Test
	public void tapOnWifiOpensThePlayer() {
		network(ConnectivityManager.TYPE_WIFI);
		OnlineVideoSelector list = open();
		tap(list, "Next");
		// Slot 1 of the second page is video 7; its name fills both the file name and the URL.
		list.imgPic[1].performClick();
		assertEquals(DisplayVideo.class.getName(), startedClass(shadowOf(list).getNextStartedActivity()));
		assertEquals("dancing_candle.mp4", Global.sVideoFileNameShort);
		assertEquals("http://media.example/video/dancing_candle.mp4", Global.videoUrl);
	}

	@Test
	public void otherNetworkAsksBeforeDownloading() {
		network(ConnectivityManager.TYPE_MOBILE);
		OnlineVideoSelector list = open();
		list.imgPic[2].performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are not connected to WiFi. Proceed?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull("No stays on the list", shadowOf(list).getNextStartedActivity());

		// The question comes again because No was not remembered; this time the answer is Yes.
		list.imgPic[2].performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(DisplayVideo.class.getName(), startedClass(shadowOf(list).getNextStartedActivity()));
		assertEquals("birthdaycake.mp4", Global.sVideoFileNameShort);

		AlertDialog answered = ShadowAlertDialog.getLatestAlertDialog();
		list.imgPic[3].performClick();
		// The same dialog is still the latest, so after one Yes no further question is asked.
		assertEquals("Yes is remembered", answered, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(DisplayVideo.class.getName(), startedClass(shadowOf(list).getNextStartedActivity()));
	}

	@Test
	public void withoutNetworkOnlyAStoredVideoPlays() throws Exception {
		network(-1);
		OnlineVideoSelector list = open();
		list.imgPic[4].performClick();
		assertEquals("Network not available. Video cannot be downloaded now.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// One byte is enough, since the check only needs a stored file under the video's name.
		write(new File(videoDir(), Global.aVideoFileName[4]), new byte[] {1});
		list.imgPic[4].performClick();
		assertEquals(DisplayVideo.class.getName(), startedClass(shadowOf(list).getNextStartedActivity()));
	}
}
