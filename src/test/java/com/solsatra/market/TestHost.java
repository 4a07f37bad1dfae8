package com.solsatra.market;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.server.StoreServer;

/**
 * What a device gives the app in tests: the store server stand-in reached through the JVM's proxy
 * setting (the hosts in the code stay as written), and a main looper run while background work
 * posts back to it. stubs/bin (the su stand-in) is first on PATH through surefire.
 */
public final class TestHost {

	private static StoreServer server;

	private TestHost() {
	}

	public static synchronized StoreServer server() {
		if (server == null) {
			try {
				server = StoreServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		return server;
	}

	/** The body of a GET to url (through the store server stand-in), e.g. a package or a seeded record. */
	public static byte[] fetch(String url) {
		try {
			java.io.InputStream in = new java.net.URL(url).openStream();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What a device gives: a home launcher resolving for MAIN/HOME (MainActivity looks for it). */
	public static void homeLauncher() {
		android.content.ComponentName home = new android.content.ComponentName("com.example.launcher", "com.example.launcher.Home");
		android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
		filter.addCategory(android.content.Intent.CATEGORY_HOME);
		filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(home);
		pm.addIntentFilterForActivity(home, filter);
		try {
			java.io.File apk = java.io.File.createTempFile("launcher", ".apk");
			apk.deleteOnExit();
			pm.getInternalMutablePackageInfo(home.getPackageName()).applicationInfo.sourceDir = apk.getPath();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What a device gives: its external storage (the SD card) mounted. */
	public static void mountedSdCard() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.getExternalStorageDirectory(),
				android.os.Environment.MEDIA_MOUNTED);
	}

	/** The texts of the visible TextViews under view, in layout order (what a user reads). */
	public static java.util.List<String> texts(android.view.View view) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		if (view.getVisibility() != android.view.View.VISIBLE) {
			return texts;
		}
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
			texts.add(((android.widget.TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The row (a child of a list under root, or root itself a list) that shows text, or null. */
	public static android.view.View rowWith(android.view.ViewGroup root, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		for (android.view.View view : found) {
			if (text.equals(((android.widget.TextView) view).getText().toString()) && view.isShown()) {
				while (view.getParent() instanceof android.view.View && !(view.getParent() instanceof android.widget.AdapterView)) {
					view = (android.view.View) view.getParent();
				}
				if (view.getParent() instanceof android.widget.AdapterView) {
					return view;
				}
			}
		}
		return null;
	}

	/** Clicks the row of list that shows text, as a tap on it does (the list's item click). */
	public static void clickRowWith(android.widget.AbsListView list, String text) {
		android.view.View row = rowWith(list, text);
		if (row == null) {
			fail("no row with " + text + " in " + texts(list));
		}
		int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The view under root showing exactly text. */
	public static android.view.View withText(android.view.View root, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		for (android.view.View view : found) {
			if (text.equals(((android.widget.TextView) view).getText().toString())) {
				return view;
			}
		}
		throw new AssertionError("no " + text + " in " + texts(root));
	}

	/** Taps the text shown under root: clicks the nearest clickable view holding it. */
	public static void tap(android.view.View root, String text) {
		android.view.View view = withText(root, text);
		while (!view.isClickable() && view.getParent() instanceof android.view.View) {
			view = (android.view.View) view.getParent();
		}
		view.performClick();
	}

	/** Runs the main looper until the condition holds, for at most thirty seconds (a busy machine). */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
