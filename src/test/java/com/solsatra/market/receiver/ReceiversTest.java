package com.solsatra.market.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.ManagerBean;
import com.solsatra.market.R;
import com.solsatra.market.service.MzwDownloadService;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.utils.SDCardUtils;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.pchelper.PcRebootMonitor;
import com.solsatra.market.extend.pchelper.data.AppListLocalData;
import com.solsatra.market.ui.PcConnect;
import com.solsatra.market.ui.Splash;
import com.solsatra.market.ui.StartHost;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private Application app;

	@Before
	public void setUp() {
		StartHost.freshProcess();
		PcRebootMonitor.getmMonitorMap().clear();
		ReflectionHelpers.setStaticField(AppListLocalData.class, "instance", null);
		SDCardUtils.storageClear();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		SDCardUtils.storageClear();
		MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(), false);
		MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey(), false);
	}

	@Test
	public void pcRestartWaitsForTheCardAndDisconnectGoesToSplash() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		app.sendBroadcast(new Intent("com.jaldara.market.pc.action.RESTART"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// (Robolectric leaves the <data> of manifest receivers out, so the card's broadcast is handed over here)
		new ReMountBroadcasrReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		Intent connect = shadowOf(app).getNextStartedActivity();
		assertEquals(PcConnect.class.getName(), connect.getComponent().getClassName());
		assertEquals(0, connect.getIntExtra("activity_to_service_msg", -1));

		app.sendBroadcast(new Intent("com.jaldara.market.pc.action.status.disconnect"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent splash = shadowOf(app).getNextStartedActivity();
		assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
		assertEquals(1, splash.getIntExtra("activity_to_service_msg", -1));
	}

	@Test
	public void bootBindsMovedGameDataAndEjectUnbindsItThroughSu() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File inner = Environment.getExternalStorageDirectory();
		final File card = Files.createTempDirectory("sdcard1").toFile();
		ShadowEnvironment.setExternalStorageState(inner, Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
		new File(card, "jaldara/market/mount/Android/obb/com.example.game").mkdirs();
		MzwConfig.getInstance().init(app, MzwConfig.SRC_MZW);
		MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(), true);
		// a device with an inner card and an SD card
		Context device = new ContextWrapper(app) {
			@Override
			public File[] getExternalFilesDirs(String type) {
				return new File[] { new File(inner, "Android/data/com.solsatra.market/files"),
						new File(card, "Android/data/com.solsatra.market/files") };
			}
		};
		String bind = "mount -o bind '" + card + "/jaldara/market/mount/Android/obb/com.example.game' '" + inner
				+ "/Android/obb/com.example.game'";

		final int before = suLog().size();
		new ReBootBroadcasrReceiver().onReceive(device, new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestHost.idleUntil(suLogged(before, bind));
		new ReMountBroadcasrReceiver().onReceive(device, new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(card)));
		TestHost.idleUntil(suLogged(before, "umount '" + inner + "/Android/obb/com.example.game'"));
	}

	@Test
	public void downloadedGameJoinsMyGamesOnInstallAndLeavesOnRemoval() {
		TestHost.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GlobalResources.initResources(app, null, null);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		screen.registerReceiver(new InstallReceiver(), filter);
		final DownloadManager manager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		manager.start(StartHost.game(1001));
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return manager.getHistoryCount() == 1;
			}
		});
		SharedPreferences games = app.getSharedPreferences("InstallGame_Preferences", Context.MODE_PRIVATE);

		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other", false);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.skyracer", false);
		assertEquals("[com.example.skyracer]", games.getAll().keySet().toString());
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.skyracer", true);
		assertTrue(games.contains("com.example.skyracer"));
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.skyracer", false);
		assertFalse(games.contains("com.example.skyracer"));
	}

	private void broadcast(String action, String packageName, boolean replacing) {
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)).putExtra(Intent.EXTRA_REPLACING, replacing));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mobileDataWithWifiOnlyStopsDownloadsAndTellsTheUser() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Robolectric.buildService(MzwDownloadService.class, new Intent(app.getPackageName() + "_start")).create();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// a host that takes the download's request and keeps it waiting
		final ServerSocket host = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		final Socket[] request = new Socket[1];
		new Thread(new Runnable() {
			public void run() {
				try {
					request[0] = host.accept();
				} catch (java.io.IOException e) {
					// closed
				}
			}
		}).start();
		GameItem game = new GameItem();
		game.setAppid(99001);
		game.setPackagename("com.example.slow");
		game.setApkpath("http://127.0.0.1:" + host.getLocalPort() + "/slow.apk");
		final DownloadManager manager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		manager.start(game);
		final ManagerBean bean = manager.getDownloadBean(game);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return request[0] != null && manager.getRunningCount() == 1;
			}
		});

		MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey(), true);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// a screen's receiver gets the activity as its context (Robolectric would pass its ContextImpl)
		new NetworkChangeReceiver().onReceive(screen, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		request[0].close();
		host.close();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bean.getStatus() == DownloadStatus.STOPED;
			}
		});
		TextView info = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.relativelayout_dialog_infoview);
		assertEquals(app.getString(R.string.mzw_download_on_wifi_dialog_tips), info.getText().toString());
	}

	private static List<String> suLog() {
		try {
			File log = new File(System.getenv("SU_LOG"));
			return log.exists() ? Files.readAllLines(log.toPath()) : new java.util.ArrayList<String>();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Callable<Boolean> suLogged(final int from, final String command) {
		return new Callable<Boolean>() {
			public Boolean call() {
				List<String> log = suLog();
				return log.subList(Math.min(from, log.size()), log.size()).contains(command);
			}
		};
	}
}
