/*
 * Runs the video player screen through whole downloads from the test server started by
 * stubs/serve. Each test sets the static Global name and URL, builds DisplayVideo and runs the
 * DownloadVideo service that the screen started, because Robolectric only records started
 * services. The tests then check the stored files, the URI given to the video view, the toast
 * shown after a dropped connection and the share intents.
 */
package com.velmerix.hbvideoweb;

import static com.velmerix.hbvideoweb.AppTestSupport.await;
import static com.velmerix.hbvideoweb.AppTestSupport.served;
import static com.velmerix.hbvideoweb.AppTestSupport.startedClass;
import static com.velmerix.hbvideoweb.AppTestSupport.tap;
import static com.velmerix.hbvideoweb.AppTestSupport.videoDir;
import static com.velmerix.hbvideoweb.AppTestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DisplayVideoTest {

	@Before
	public void freshStorage() throws Exception {
		// FileProvider caches its roots in a static map, while each Robolectric test gets a new
		// external storage folder, so the cache is cleared to keep content URIs pointing at this
		// test's folder.
		AppTestSupport.forgetFileProviderRoots();
	}

	/** Opens the player for one video of the stand-in server and runs its download to the end. */
	private static DisplayVideo play(String name) throws Exception {
		// Puts the bare name under the server's video path, so the requested file and the saved
		// file share a name.
		return play(name, "http://media.example/video/" + name);
	}

	private static DisplayVideo play(String name, String url) throws Exception {
		// Set before the activity is built, because the player is expected to take its file name
		// and URL from them.
		Global.sVideoFileNameShort = name;
		Global.videoUrl = url;
		DisplayVideo player = Robolectric.buildActivity(DisplayVideo.class).setup().get();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		Intent download = shadowOf(player).getNextStartedService();
		assertEquals(DownloadVideo.class.getName(), startedClass(download));
		// Flags 0 and start id 1; the service then runs its download inside the test.
		Robolectric.buildService(DownloadVideo.class, download).create().startCommand(0, 1);
		// Polls for up to ten seconds and idles the main looper so the download's results are
		// delivered; the wait dialog closing marks the end.
		await(() -> !wait.isShowing());
		assertEquals(DownloadVideo.class.getName(), startedClass(shadowOf(player).getNextStoppedService()));
		return player;
	}

	@Test
	public void downloadsTheVideoAndItsPictureThenPlays() throws Exception {
		DisplayVideo player = play("bird.mp4");
		File video = new File(videoDir(), "bird.mp4");
		assertArrayEquals(served("video/bird.mp4"), Files.readAllBytes(video.toPath()));
		assertArrayEquals(served("video/bird.jpg"), Files.readAllBytes(new File(videoDir(), "bird.jpg").toPath()));
		assertEquals("file://" + video.getAbsolutePath(), shadowOf(player.videoview).getVideoURIString());
	}

	@Test
	public void aStoredVideoIsNotFetchedAgain() throws Exception {
		// A file already stored with other bytes; it must come through unchanged, which shows that
		// no new download replaced it.
		File video = write(new File(videoDir(), "camel.mp4"), "stored".getBytes());
		DisplayVideo player = play("camel.mp4");
		assertEquals("stored", new String(Files.readAllBytes(video.toPath())));
		assertTrue("the missing picture is still fetched", new File(videoDir(), "camel.jpg").exists());
		assertEquals("file://" + video.getAbsolutePath(), shadowOf(player.videoview).getVideoURIString());
	}

	@Test
	public void aDroppedDownloadLeavesNoVideoAndIsNotPlayed() throws Exception {
		ServerSocket server = new ServerSocket(0);
		// Reads the request, promises 100000 bytes but sends only 5000, then closes with SO_LINGER
		// 0, which resets the connection, so the client sees a broken transfer instead of a clean
		// end.
		Thread dropping = new Thread(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					client.getInputStream().read(new byte[4096]);
					client.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
					client.getOutputStream().write(new byte[5000]);
					client.setSoLinger(true, 0);
					client.close();
				}
			} catch (Exception closed) {
			}
		});
		// A daemon, so the thread blocked in accept cannot keep the JVM alive; closing the socket
		// in finally makes accept throw, which ends the loop.
		dropping.setDaemon(true);
		dropping.start();
		try {
			DisplayVideo player = play("bird.mp4", "http://localhost:" + server.getLocalPort() + "/video/bird.mp4");
			// The listing is empty rather than null: the folder exists, but the partial video was
			// removed.
			assertArrayEquals(new String[0], videoDir().list());
			assertEquals("Video cannot be downloaded now.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(player.videoview).getVideoURIString());
		} finally {
			server.close();
		}
	}

	@Test
	public void shareSendsTrackingAndTheVideoThroughTheChooser() throws Exception {
		// A UID unique to this run makes sure that the request found in the persistent server log
		// comes from this test.
		Global.trackingCommon = "UID='UID" + System.nanoTime() + "'&testing=N";
		Global.picSelected = 9;
		DisplayVideo player = play("deer.mp4");
		tap(player, "Share");

		Intent tracking = shadowOf(player).getNextStartedService();
		assertEquals(HTMLreader.class.getName(), startedClass(tracking));
		// Share adds whatsapp=N and the picture number 9 set above to the common tracking string.
		assertEquals(Global.trackingCommon + "&whatsapp=N&category=999&picture=9&gifonly=999", Global.tracking);
		Robolectric.buildService(HTMLreader.class, tracking).create().startCommand(0, 1);
		String request = "GET /hbvideo/hbvideo.asp?" + Global.tracking + " HTTP/1.1";
		// The request reaches the server log asynchronously, so the test polls the log for the
		// exact request line.
		await(() -> serverLog().contains(request));

		Intent chooser = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		assertEquals(Uri.parse("content://com.velmerix.hbvideoweb.fileprovider/hbvideoweb/deer.mp4"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void whatsappGetsTheVideoOrATellingToast() throws Exception {
		DisplayVideo player = play("deer.mp4");
		tap(player, "WhatsApp");
		assertTrue(Global.tracking.contains("&whatsapp=Y"));
		Intent send = shadowOf(player).getNextStartedActivity();
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals(Uri.parse("content://com.velmerix.hbvideoweb.fileprovider/hbvideoweb/deer.mp4"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));

		// From here on Robolectric throws ActivityNotFoundException for intents that no installed
		// activity handles; with no such package installed, the second tap is expected to show a
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(player, "WhatsApp");
		assertEquals("Cannot send by Whatsapp", ShadowToast.getTextOfLatestToast());
	}

	static String serverLog() {
		try {
			return new String(Files.readAllBytes(Paths.get("/tmp/hbvideoweb-server.log")));
		} catch (Exception e) {
			// Returns an empty string while the log file is missing, so await keeps polling
			// instead of failing.
			return "";
		}
	}
}
