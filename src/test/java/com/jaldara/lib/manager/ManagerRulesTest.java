package com.jaldara.lib.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.InstallTools;
import com.jaldara.lib.manager.checker.DownloadCheckerImpl;
import com.jaldara.lib.manager.databases.impl.DatabaseProviderImpl;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.utils.GlobalResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

/** The rules of the download, install and update managers, as GlobalResources makes them for the app. */
@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {

	private Application app;
	private DownloadManager dm;
	private InstallManager im;
	private final int[] updateCalls = new int[1];

	@Before
	public void setUp() {
		TestHost.server();
		app = RuntimeEnvironment.getApplication();
	}

	/** What MainActivity does first: the global resources with the managers. */
	private void startApp() {
		GlobalResources.inited = false;
		GlobalResources.initResources(app, null, new UpdateManager.UpdateListener() {
			@Override
			public void onUpdate() {
				updateCalls[0]++;
			}
		});
		dm = GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		im = GlobalResources.getResource(GlobalResources.RES_INSTALL);
	}

	/** A game as the store server describes it (the detail page's bean). */
	private void download(final GameItem item) {
		dm.start(item);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dm.isHistoryItem(item);
			}
		});
	}

	@Test
	public void downloadResumedAfterStopAndRestartEndsWithTheWholeFile() throws Exception {
		startApp();
		final GameItem item = StartHost.game(1001);
		byte[] whole = TestHost.fetch(item.getApkpath());
		dm.start(item);
		dm.stop(item);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dm.getDownloadBean(item).getStatus() == DownloadStatus.STOPED && dm.getRunningCount() == 0;
			}
		});
		// the part a stopped download leaves behind
		File file = new File(item.getSavePath());
		FileOutputStream out = new FileOutputStream(file);
		out.write(whole, 0, whole.length / 3);
		out.close();
		// a restart of the manager over its database keeps the task, stopped, at the file's length
		dm.init(new DatabaseProviderImpl(), new DownloadCheckerImpl(),
				(DownloadOptions) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD_OPTIONS));
		assertEquals(DownloadStatus.STOPED, dm.getDownloadBean(item).getStatus());
		assertEquals(whole.length / 3, dm.getDownloadBean(item).getPreviousProgress());

		download(item);
		assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
		assertEquals(0, dm.getDownloadCount());
	}

	@Test
	public void runningLimitHoldsAndCancelledTasksLeaveNoFile() throws Exception {
		startApp();
		final GameItem a = StartHost.game(1001), b = StartHost.game(1002), c = StartHost.game(1004), d = StartHost.game(1005);
		dm.changeLimit(1);
		dm.start(a);
		dm.start(b);
		dm.start(c);
		assertEquals(1, dm.getRunningCount());
		assertEquals(DownloadStatus.WAIT, dm.getDownloadBean(b).getStatus());
		dm.cancel(a); // running
		dm.cancel(c); // waiting
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				assertTrue(dm.getRunningCount() <= 1);
				return dm.isHistoryItem(b);
			}
		});
		assertFalse(dm.isExists(a) || dm.isExists(c));
		assertFalse(new File(a.getSavePath()).exists());
		assertArrayEquals(TestHost.fetch(b.getApkpath()), Files.readAllBytes(new File(b.getSavePath()).toPath()));

		// a stopped task's partial file goes with it
		dm.start(d);
		dm.stop(d);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dm.getRunningCount() == 0;
			}
		});
		Files.write(new File(d.getSavePath()).toPath(), new byte[100]);
		dm.cancel(d);
		assertFalse(dm.isExists(d));
		assertFalse(new File(d.getSavePath()).exists());
	}

	@Test
	public void gpkUnpacksItsDataAndHandsOnItsApk() throws Exception {
		startApp();
		GameItem item = StartHost.game(1003);
		assertEquals("gpk", item.getFileType());
		download(item);
		ManagerBean bean = dm.getHistoryBean(item);
		bean.setVerify(true); // the download list's install button
		im.install(bean);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return im.getRunningCount() == 0;
			}
		});
		assertEquals(InstallStatus.NULL, bean.getInstallStatus());
		String pkg = item.getPackagename(), obb = "main." + item.getVersioncode() + "." + pkg + ".obb";
		File data = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/" + obb);
		assertEquals(256 * 1024, data.length());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
		File apk = new File(started.getData().getPath());
		ZipFile gpk = new ZipFile(item.getSavePath());
		assertEquals(gpk.getEntry("application.apk").getSize(), apk.length());
		gpk.close();
	}

	@Test
	public void corruptGpkReportsItsError() throws Exception {
		startApp();
		GameItem item = StartHost.game(1007);
		download(item);
		RandomAccessFile file = new RandomAccessFile(item.getSavePath(), "rw");
		file.seek(file.length() / 2); // inside the game data
		int b = file.read();
		file.seek(file.length() / 2);
		file.write(b ^ 0xff);
		file.close();
		ManagerBean bean = dm.getHistoryBean(item);
		bean.setVerify(true);
		im.install(bean);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return im.getRunningCount() == 0;
			}
		});
		assertEquals(InstallStatus.ERROR, bean.getInstallStatus());
		assertEquals(InstallTools.ERROR_DATA_CRC, bean.getErrorCode());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void apkGoesThroughSuWithRootAndSilentInstallSet() throws Exception {
		startApp();
		MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey(), true);
		GameItem item = StartHost.game(1002);
		download(item);
		File log = new File(System.getenv("SU_LOG"));
		long before = log.length();
		try {
			im.install(dm.getHistoryBean(item));
			TestHost.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return im.getRunningCount() == 0;
				}
			});
		} finally { // MzwConfig lives on into later tests
			MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey(), false);
		}
		String su = new String(Files.readAllBytes(log.toPath()), "UTF-8").substring((int) before);
		assertTrue(su, su.contains("pm install -r '" + item.getSavePath() + "'"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void updateOfAnOlderInstalledVersionAppearsAndGoesOnIgnore() throws Exception {
		install("com.example.skyracer", 19); // the store has 21
		install("com.example.castlesiege", 342); // up to date
		startApp();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return updateCalls[0] > 0;
			}
		});
		UpdateManager um = GlobalResources.getResource(GlobalResources.RES_UPDATE);
		assertEquals(1, um.getUpdateCount());
		ManagerBean bean = um.getBean("com.example.skyracer");
		assertEquals(21, ((GameItem) bean.getItem()).getVersioncode());
		assertNull(um.getBean("com.example.castlesiege"));
		um.ignore(bean);
		assertEquals(0, um.getUpdateCount());
		assertEquals(1, um.getNeglectUpdateCount());

		// the next start's check keeps it ignored
		updateCalls[0] = 0;
		startApp();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return updateCalls[0] > 0;
			}
		});
		um = GlobalResources.getResource(GlobalResources.RES_UPDATE);
		assertEquals(0, um.getUpdateCount());
		assertNotNull(um.getNeglectUpdateItem(0));
		um.cancelIgnore(um.getNeglectUpdateItem(0));
		assertEquals(1, um.getUpdateCount());
	}

	private void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = "v" + versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
