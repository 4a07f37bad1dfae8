package com.solsatra.market.extend.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.utils.SDCardUtils;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.installer.domain.FileNode;
import com.solsatra.market.utils.GlobalResources;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The local package browser: packages of a folder listed first, a GPK opens the install dialog, an APK installs. */
@RunWith(RobolectricTestRunner.class)
public class LocalDirectoryInstallActivityTest {

	@Test
	public void folderListsPackagesWhichInstallOnTap() throws Exception {
		TestHost.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
		SDCardUtils.storageClear();
		Application app = RuntimeEnvironment.getApplication();
		GlobalResources.inited = false;
		GlobalResources.initResources(app, null, new UpdateManager.UpdateListener() {
			public void onUpdate() {
			}
		});
		File games = new File(card, "Games");
		new File(games, "Saves").mkdirs();
		File gpk = fetch("/gpk/com.example.emberrealms_180.gpk", new File(games, "ember.gpk"));
		fetch("/apk/com.example.skyracer_21.apk", new File(games, "sky.apk"));
		Files.write(new File(games, "notes.txt").toPath(), "x".getBytes());

		LocalDirectoryInstallActivity browser = Robolectric.buildActivity(LocalDirectoryInstallActivity.class).setup().get();
		final ListView list = (ListView) browser.findViewById(R.id.list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		open(list, "/sdcard");
		open(list, "Games");
		List<String> names = names(list);
		assertEquals("[Saves]", names.subList(2, names.size()).toString());
		assertEquals("Ember Realms", ((Mainifest) node(list, "ember.gpk").getParseObject()).getAppName());
		assertNotNull(((Mainifest) node(list, "ember.gpk").getParseObject()).getIcon());

		tap(list, "ember.gpk");
		Intent dialog = shadowOf(browser).getNextStartedActivity();
		assertEquals(InstallActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(gpk.getAbsolutePath(), dialog.getData().getPath());
		tap(list, "sky.apk");
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next != null && Intent.ACTION_VIEW.equals(next.getAction())
						&& "application/vnd.android.package-archive".equals(next.getType());
			}
		});
		SDCardUtils.storageClear();
	}

	private static File fetch(String path, File to) throws Exception {
		InputStream in = new URL("http://download.example" + path).openStream();
		Files.copy(in, to.toPath());
		in.close();
		return to;
	}

	/** Taps the row of name and waits until the folder it opens is listed. */
	private static void open(final ListView list, String name) {
		final FileNode folder = node(list, name);
		tap(list, name);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0 && ((FileNode) list.getItemAtPosition(0)).getParent() == folder;
			}
		});
	}

	private static void tap(ListView list, String name) {
		int position = names(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static FileNode node(ListView list, String name) {
		return (FileNode) list.getItemAtPosition(names(list).indexOf(name));
	}

	private static List<String> names(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((FileNode) list.getItemAtPosition(i)).getName());
		}
		return names;
	}
}
