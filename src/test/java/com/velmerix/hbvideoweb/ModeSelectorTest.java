/*
 * Tests the launch screen: its two entries, the storage permission, the upgrade notice and the
 * promotion chosen at each launch. launch writes a counter to the "myPrefs" preferences before
 * building the screen, and each launch is expected to raise it by one. Promotions are told apart
 * by the static dialogs GifDialog.ad, HalloweenDialog.ad and AdDialog.ad, which outlive a test and
 * so are reset first, or by a started AdDialogDownload. install makes the shadow package manager
 * report an app as present.
 */
package com.velmerix.hbvideoweb;

import static com.velmerix.hbvideoweb.AppTestSupport.await;
import static com.velmerix.hbvideoweb.AppTestSupport.idle;
import static com.velmerix.hbvideoweb.AppTestSupport.startedClass;
import static com.velmerix.hbvideoweb.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ModeSelectorTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void allowStorage() {
		// Granted so the screen gets past its permission check; the denial test revokes it.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A null here then means only that this test's own launches showed nothing.
		GifDialog.ad = null;
		HalloweenDialog.ad = null;
		AdDialog.ad = null;
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	}

	private ModeSelector launch(int count) {
		// commit writes synchronously, so the value is in place before the activity reads it.
		prefs().edit().putInt("hbvideoweb_new_2", count).commit();
		return Robolectric.buildActivity(ModeSelector.class).setup().get();
	}

	private static void install(String packageName) {
		// A PackageInfo that holds only the name is enough for the screen to count the app as
		// installed.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void cardOpensOnlineListAndGifOpensOfflineList() {
		ModeSelector screen = launch(0);
		tap(screen, "Online Video");
		assertEquals(OnlineVideoSelector.class.getName(), startedClass(shadowOf(screen).getNextStartedActivity()));
		screen.findViewById(R.id.gif).performClick();
		// Besides opening the offline list, the tapped image also gets an animation.
		assertNotNull(screen.findViewById(R.id.gif).getAnimation());
		assertEquals(VideoSelector.class.getName(), startedClass(shadowOf(screen).getNextStartedActivity()));
	}

	@Test
	public void deniedStoragePermissionClosesTheScreen() {
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ModeSelector screen = launch(0);
		// When denied, the screen asks for the permission and stays open until the answer comes.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(screen.isFinishing());
		// Hands back a denial for the request, as Android would after the user says No.
		screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(screen.isFinishing());
		assertEquals("Cannot proceed if permission is not granted to write to storage.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upgradeNoticeOnlyWhenStoredVersionIsOlder() {
		// Count 0 with no stored version is a first install: it creates a UID and stores version
		// 5.
		launch(0);
		assertNull("a first install shows no notice", ShadowAlertDialog.getLatestAlertDialog());
		String uid = prefs().getString("UID", "");
		assertTrue(uid.startsWith("UID"));
		assertEquals(5, prefs().getInt("version", 0));

		launch(1);
		assertNull("the same version shows no notice", ShadowAlertDialog.getLatestAlertDialog());

		// An older stored version, 4, is what brings up the notice.
		prefs().edit().putInt("version", 4).commit();
		launch(1);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgrade Notice", shadowOf(notice).getTitle());
		assertEquals("Add new Video. Thank you!", shadowOf(notice).getMessage());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(notice.isShowing());
		assertEquals("the UID is made once", uid, prefs().getString("UID", ""));
		// The value is 2 because launch(1) stored 1 and the launch added one.
		assertEquals(2, prefs().getInt("hbvideoweb_new_2", 0));
		assertTrue(Global.trackingCommon.startsWith("UID='" + uid + "'&testing=N&appname='hbvideoweb'"));
	}

	@Test
	public void launchCountPicksThePromotion() {
		// Each count is launched once and paired with its expected promotion; for example 3 gives
		// the GIF dialog, 20 the image dialog, 6 the ad list and 2 nothing.
		int[] counts = {2, 3, 4, 6, 13, 20, 25, 99, 100, 101, 102};
		String[] expected = {"", "gif", "", "list", "gif", "image", "gif", "gif", "image", "", "list"};
		for (int i = 0; i < counts.length; i++) {
			GifDialog.ad = null;
			HalloweenDialog.ad = null;
			ModeSelector screen = launch(counts[i]);
			Intent service = shadowOf(screen).getNextStartedService();
			// The checks run in order: gif, then image, then a started AdDialogDownload.
			// AdDialog.ad is not used because the list service never runs in this test.
			String shown = GifDialog.ad != null ? "gif" : HalloweenDialog.ad != null ? "image"
					: service != null && startedClass(service).equals(AdDialogDownload.class.getName()) ? "list" : "";
			assertEquals("count " + counts[i], expected[i], shown);
			assertEquals(counts[i] + 1, prefs().getInt("hbvideoweb_new_2", 0));
		}
	}

	@Test
	public void gifPromotionOpensTheStoreByOkOrTouch() throws Exception {
		ModeSelector screen = launch(3);
		assertEquals("Try our Happy Birthday Card, GIF and Video", shadowOf(GifDialog.ad).getTitle());
		android.webkit.WebView gif = GifDialog.ad.findViewById(R.id.webview);
		// The GIF reaches the WebView inside HTML data that refers to the bundled asset, and that
		// asset must exist.
		assertTrue(shadowOf(gif).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/gifdialog_hb.gif"));
		assertNotNull(screen.getAssets().open("gifdialog_hb.gif"));

		GifDialog.ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.velmerix.happybirthday",
				shadowOf(screen).getNextStartedActivity().getDataString());

		ModeSelector again = launch(5);
		// launch(5) has replaced GifDialog.ad with a new dialog that promotes another app.
		gif = GifDialog.ad.findViewById(R.id.webview);
		// A touch on the GIF alone opens the store and closes the dialog.
		gif.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent store = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.velmerix.goodmorning", store.getDataString());
		assertFalse(GifDialog.ad.isShowing());
	}

	@Test
	public void imagePromotionOnlyForAnAppNotInstalled() {
		ModeSelector screen = launch(20);
		assertEquals("Try our Thank You Card", shadowOf(HalloweenDialog.ad).getTitle());
		HalloweenDialog.ad.findViewById(R.id.imgPicture).performClick();
		assertEquals("market://details?id=com.velmerix.thankyou2016",
				shadowOf(screen).getNextStartedActivity().getDataString());
		assertFalse(HalloweenDialog.ad.isShowing());

		install("com.velmerix.thankyou2016");
		// HalloweenDialog.ad is not reset here, so the test checks instead that no new alert
		// dialog appeared.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		launch(20);
		assertSame("an installed app is not promoted", before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void adListFromTheServerShowsAnAppNotInstalled() throws Exception {
		// Two of the three listed apps are installed, which leaves the third as the only one to
		// promote.
		install("com.velmerix.goodmorning");
		install("com.velmerix.goodnight2014");
		ModeSelector screen = launch(6);
		Intent service = shadowOf(screen).getNextStartedService();
		assertEquals(AdDialogDownload.class.getName(), startedClass(service));
		// The service is run by hand, since Robolectric only records the start.
		Robolectric.buildService(AdDialogDownload.class, service).create().startCommand(0, 1);
		await(() -> AdDialog.ad != null && AdDialog.ad.isShowing());
		assertEquals("Try our Get Well Card", shadowOf(AdDialog.ad).getTitle());
		assertEquals(AdDialogDownload.class.getName(), startedClass(shadowOf(screen).getNextStoppedService()));
		for (String image : new String[] {"goodmorning_ad.png", "goodnight_ad.png", "getwell_ad.png"}) {
			// All three images are saved under files/hbvideoweb, including those of installed
			// apps.
			assertTrue(image, new File(screen.getFilesDir(), "hbvideoweb/" + image).exists());
		}
	}

	@Test
	public void adListLinesAreParsedAndImagesStayInTheirFolder() throws Exception {
		// The service is created without a start command, so readAdServicePage can be called on
		// its own.
		AdDialogDownload service = Robolectric.setupService(AdDialogDownload.class);
		assertTrue(service.readAdServicePage());
		assertEquals(3, Global.vAdDialogData.size());
		AdDialogData first = Global.vAdDialogData.get(0);
		assertEquals("com.velmerix.goodmorning", first.app);
		assertEquals("goodmorning_ad.png", first.imagefile);
		assertEquals("Try our Good Morning Card", first.title);

		// downloadFile is private, hence the reflection.
		Method download = AdDialogDownload.class.getDeclaredMethod("downloadFile", String.class);
		download.setAccessible(true);
		File outside = new File(service.getFilesDir(), "../ad/hbvideoweb");
		outside.mkdirs();
		// Joined as it stands, this name would resolve from files/hbvideoweb up two levels to
		// ad/hbvideoweb beside files; the file must not appear there.
		download.invoke(service, "../../ad/hbvideoweb/getwell_ad.png");
		assertFalse(new File(outside, "getwell_ad.png").exists());
		download.invoke(service, "getwell_ad.png");
		assertTrue(new File(service.getFilesDir(), "hbvideoweb/getwell_ad.png").exists());
	}
}
