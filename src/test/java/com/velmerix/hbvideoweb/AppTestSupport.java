package com.velmerix.hbvideoweb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests; the stand-in server (stubs/serve) must be running. */
class AppTestSupport {

	/** Sets the active network: a ConnectivityManager type, or -1 for none. */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view that shows the given word, as a user would. */
	static void tap(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	static File videoDir() {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hbvideoweb");
	}

	/** A file of the stand-in server's data, stubs/www. */
	static byte[] served(String path) throws IOException {
		return Files.readAllBytes(Paths.get("stubs/www", path));
	}

	static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	/** Each test has its own external storage, while FileProvider keeps the first root it saw. */
	static void forgetFileProviderRoots() throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	static String startedClass(Intent intent) {
		return intent.getComponent().getClassName();
	}
}
