/*
 * Tests the offline list. VideoSelector fills Global.vMP4 with names stored in the video folder as
 * both .mp4 and .jpg, adds a bundled video from the raw resources without overwriting stored
 * files, and pages six at a time. A tapped entry opens VideoMsgEntryView, whose Share and WhatsApp
 * buttons pass on a content URI.
 */
package com.velmerix.hbvideoweb;

import static com.velmerix.hbvideoweb.AppTestSupport.served;
import static com.velmerix.hbvideoweb.AppTestSupport.startedClass;
import static com.velmerix.hbvideoweb.AppTestSupport.tap;
import static com.velmerix.hbvideoweb.AppTestSupport.videoDir;
import static com.velmerix.hbvideoweb.AppTestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectorTest {

	@Before
	public void freshStorage() throws Exception {
		// The FileProvider root cache outlives a test while each test gets a new storage folder,
		// hence the reset.
		AppTestSupport.forgetFileProviderRoots();
	}

	private static void pair(String name) throws Exception {
		// Copies the served files under a new name, so each pair holds real video and picture
		// data.
		write(new File(videoDir(), name + ".mp4"), served("video/bird.mp4"));
		write(new File(videoDir(), name + ".jpg"), served("video/bird.jpg"));
	}

	@Test
	public void listsStoredPairsAndPlaysAndSharesTheTappedOne() throws Exception {
		pair("bird");
		// A picture and a video, each without its partner; neither one is listed.
		write(new File(videoDir(), "lone.jpg"), served("video/camel.jpg"));
		write(new File(videoDir(), "solo.mp4"), served("video/camel.mp4"));
		// A picture for the bundled video is stored first and must keep its bytes.
		File ownPicture = write(new File(videoDir(), "monkey.jpg"), "mine".getBytes());

		VideoSelector list = Robolectric.buildActivity(VideoSelector.class).setup().get();
		assertEquals(Arrays.asList("bird.mp4", "monkey.mp4"), Global.vMP4);
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/monkey_mp4.mp4")),
				Files.readAllBytes(new File(videoDir(), "monkey.mp4").toPath()));
		assertEquals("a stored file is not copied over", "mine", new String(Files.readAllBytes(ownPicture.toPath())));
		assertTrue(list.imgPic[1].isEnabled());
		// Two entries enable slots 0 and 1, and slot 2 has nothing to show.
		assertFalse(list.imgPic[2].isEnabled());

		list.imgPic[1].performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(VideoMsgEntryView.class.getName(), startedClass(open));
		// The started intent is passed to a new activity, as Android would deliver it.
		VideoMsgEntryView view = Robolectric.buildActivity(VideoMsgEntryView.class, open).setup().get();
		assertEquals(videoDir().getAbsolutePath() + "/monkey.mp4", shadowOf(view.videoview).getVideoURIString());

		tap(view, "Share");
		assertEquals(HTMLreader.class.getName(), startedClass(shadowOf(view).getNextStartedService()));
		Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("content://com.velmerix.hbvideoweb.fileprovider/hbvideoweb/monkey.mp4"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		tap(view, "WhatsApp");
		assertEquals("com.whatsapp", shadowOf(view).getNextStartedActivity().getPackage());
	}

	@Test
	public void pagesSixAtATime() throws Exception {
		for (String name : new String[] {"a1", "a2", "a3", "a4", "a5", "a6", "a7"}) {
			pair(name);
		}
		VideoSelector list = Robolectric.buildActivity(VideoSelector.class).setup().get();
		// Seven pairs plus the bundled video.
		assertEquals(8, Global.vMP4.size());
		tap(list, "Next");
		// The second page starts at 6 and holds only 6 and 7.
		assertEquals(6, list.imgPic[0].getTag());
		assertTrue(list.imgPic[1].isEnabled());
		assertFalse("slots past the end are disabled", list.imgPic[2].isEnabled());
		tap(list, "Next");
		// Next on the last page leaves the page as it is.
		assertEquals(6, list.imgPic[0].getTag());

		// A rightward swipe from 100 to 200 goes back one page, where slot 2 is enabled again.
		list.imgPic[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.imgPic[0].dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, 10, 0));
		assertEquals(0, list.imgPic[0].getTag());
		assertTrue(list.imgPic[2].isEnabled());
	}
}
