package com.solsatra.market.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.UpdateManager;
import com.solsatra.market.R;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.installer.LocalDirectoryInstallActivity;
import com.solsatra.market.utils.GlobalResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/** The manager's three tabs: downloads, installed, updates. */
@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {

	private Application app;
	private DownloadManager dm;

	@Before
	public void setUp() {
		TestHost.server();
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private void startApp() {
		GlobalResources.inited = false;
		GlobalResources.initResources(app, null, null);
		dm = GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
	}

	/** An installed app; signed with the store's certificate for it (its package name's bytes) when signed. */
	private void install(String pkg, String label, int versionCode, boolean signed, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = "v" + versionCode;
		info.signatures = new Signature[] { new Signature(signed ? pkg.getBytes() : new byte[] { 1, 2 }) };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private AbsListView page(ManagerActivity manager, int index, int listId) {
		((ViewPager) manager.findViewById(R.id.viewpager)).setCurrentItem(index);
		final AbsListView list = (AbsListView) manager.findViewById(listId);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		return list;
	}

	private void await(Callable<Boolean> condition) {
		TestHost.idleUntil(condition);
	}

	@Test
	public void downloadsTabResumesAStoppedDownloadAndInstallsAFinishedOne() throws Exception {
		startApp();
		final GameItem castle = StartHost.game(1002), puzzle = StartHost.game(1004);
		dm.start(castle);
		dm.start(puzzle);
		dm.stop(puzzle);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return dm.isHistoryItem(castle) && dm.getRunningCount() == 0;
			}
		});
		ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, new Intent(app, ManagerActivity.class)).setup().get();
		AbsListView list = page(manager, 0, R.id.mzw_download_data_content);
		assertTrue(TestHost.texts(list).toString(), TestHost.texts(list).contains("Castle Siege"));

		TestHost.rowWith(list, "Puzzle Garden").findViewById(R.id.mzw_download_item_start).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return dm.isHistoryItem(puzzle);
			}
		});

		TestHost.clickRowWith(list, "Castle Siege");
		TestHost.rowWith(list, "Castle Siege").findViewById(R.id.mzw_history_item_operation_install).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new java.io.File(castle.getSavePath())), install.getData());
	}

	@Test
	public void notificationInstallsItsDownloadAndMoreOffersTheLocalInstall() throws Exception {
		TestHost.mountedSdCard();
		startApp();
		final GameItem castle = StartHost.game(1002);
		dm.start(castle);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return dm.isHistoryItem(castle);
			}
		});
		Bundle bundle = new Bundle();
		bundle.putSerializable(BundleConstants.ITEM, castle);
		bundle.putInt(BundleConstants.OPERATION, 1); // install
		Intent notification = new Intent(app, ManagerActivity.class).putExtra(BundleConstants.MANAGER_KEY, 1)
				.putExtra(BundleConstants.MANAGER_BUNDLE, bundle);
		ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, notification).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		assertEquals(Uri.fromFile(new java.io.File(castle.getSavePath())), shadowOf(app).getNextStartedActivity().getData());

		manager.findViewById(R.id.more_view).performClick();
		TestHost.tap(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.mzw_manager_menu_0));
		assertEquals(LocalDirectoryInstallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updatesTabFromTheNotificationUpdatesAndIgnores() throws Exception {
		install("com.example.skyracer", "Sky Racer", 19, true, 0);
		install("com.example.goalmaster", "Goal Master", 390, false, 0);
		startApp();
		final UpdateManager um = GlobalResources.getResource(GlobalResources.RES_UPDATE);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return um.getUpdateCount() == 2;
			}
		});
		Intent notification = new Intent(app, ManagerActivity.class).putExtra(BundleConstants.MANAGER_KEY, 2);
		ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, notification).setup().get();
		assertEquals(2, ((ViewPager) manager.findViewById(R.id.viewpager)).getCurrentItem());
		String tab = app.getString(R.string.mzw_manager_update_title, "(2)");
		assertTrue(TestHost.texts(manager.findViewById(R.id.indicator1)).contains(tab));
		AbsListView list = page(manager, 2, R.id.mzw_update_data_content);

		// signed otherwise than the store's build: a dialog, no download
		TestHost.rowWith(list, "Goal Master").findViewById(R.id.mzw_item_update).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertFalse(dm.isExists(um.getBean("com.example.goalmaster").getItem()));

		TestHost.rowWith(list, "Sky Racer").findViewById(R.id.mzw_item_update).performClick();
		final GameItem sky = (GameItem) um.getBean("com.example.skyracer").getItem();
		assertTrue(dm.isDownloadItem(sky));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return dm.isHistoryItem(sky);
			}
		});

		TestHost.clickRowWith(list, "Goal Master");
		TestHost.rowWith(list, "Goal Master").findViewById(R.id.mzw_update_item_ignore).performClick();
		assertEquals(1, um.getUpdateCount());
		assertEquals("com.example.goalmaster", ((GameItem) um.getNeglectUpdateItem(0).getItem()).getPackagename());
		tab = app.getString(R.string.mzw_manager_update_title, "(1)");
		assertTrue(TestHost.texts(manager.findViewById(R.id.indicator1)).contains(tab));
	}

	@Test
	public void installedTabListsTheUsersAppsAndFollowsARemoval() {
		install("com.example.farmvalley", "Farm Valley", 222, true, 0);
		install("com.example.clock", "Clock", 1, true, ApplicationInfo.FLAG_SYSTEM);
		startApp();
		ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, new Intent(app, ManagerActivity.class)).setup().get();
		final AbsListView list = page(manager, 1, R.id.mzw_installed_data_content);
		assertNotNull(TestHost.rowWith(list, "Farm Valley"));
		assertNull(TestHost.rowWith(list, "Clock"));

		TestHost.rowWith(list, "Farm Valley").findViewById(R.id.mzw_general_item_operation).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.farmvalley", uninstall.getDataString());

		shadowOf(app.getPackageManager()).deletePackage("com.example.farmvalley");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.farmvalley")));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(list, "Farm Valley") == null;
			}
		});
	}
}
