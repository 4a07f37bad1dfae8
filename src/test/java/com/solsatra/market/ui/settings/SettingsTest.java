package com.solsatra.market.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadManager;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.utils.GlobalResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The settings screen: each switch saved to MzwConfig, the download limit and folder handed to the download manager. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;
	private Settings settings;
	private AbsListView list;

	@Before
	public void setUp() {
		TestHost.server();
		TestHost.mountedSdCard();
		app = RuntimeEnvironment.getApplication();
		GlobalResources.inited = false;
		GlobalResources.initResources(app, null, null);
		settings = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class)).setup().get();
		list = (AbsListView) settings.findViewById(R.id.mzw_backup_index_listview_content);
	}

	/** Taps the row whose tag is key (rows are tagged with their setting's key). */
	private View tapRow(String key) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (key.equals(row.getTag())) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return row;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	/** Twice over, so each switch is saved both ways and the settings end as they began (MzwConfig lives on). */
	@Test
	public void eachSwitchIsSavedToTheConfig() {
		final MzwConfig config = MzwConfig.getInstance();
		ListAdapter adapter = list.getAdapter();
		for (int round = 0; round < 2; round++) {
			final Map<String, Object> expected = new HashMap<String, Object>();
			for (int i = 0; i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				View box = row.findViewById(R.id.mzw_settings_item_operate_open);
				if (row.getTag() instanceof String && box != null && box.getVisibility() == View.VISIBLE) {
					expected.put((String) row.getTag(), !Boolean.TRUE.equals(config.getValue((String) row.getTag())));
					tapRow((String) row.getTag());
				}
			}
			assertTrue(expected.toString(), expected.size() >= 10 && expected.containsKey(ConfigConstants.SETTINGS_SILENTINSTALL.getKey()));
			TestHost.idleUntil(new Callable<Boolean>() { // the root ones check su first
				public Boolean call() {
					for (Map.Entry<String, Object> e : expected.entrySet()) {
						if (!e.getValue().equals(config.getValue(e.getKey()))) {
							return false;
						}
					}
					return true;
				}
			});
			config.init(app, MzwConfig.SRC_MZW); // read back what was saved
			for (Map.Entry<String, Object> e : expected.entrySet()) {
				assertEquals(e.getKey(), e.getValue(), config.getValue(e.getKey()));
			}
		}
	}

	@Test
	public void downloadLimitAndFolderReachTheDownloadManager() throws Exception {
		Object path = MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
		tapRow(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey());
		ShadowDialog.getLatestDialog().findViewById(R.id.mzw_dialog_downlimit3).performClick();
		assertEquals(3, MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey()));

		File games = new File(Environment.getExternalStorageDirectory(), "Games");
		games.mkdirs();
		tapRow(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
		Intent pick = shadowOf(app).getNextStartedActivity();
		SettingsFile picker = Robolectric.buildActivity(SettingsFile.class, pick).setup().get();
		final AbsListView folders = (AbsListView) picker.findViewById(R.id.list);
		open(folders, "/sdcard");
		open(folders, "Games");
		picker.findViewById(R.id.selectBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(games.getAbsolutePath(), MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey()));

		// new downloads go to the folder, three at a time
		DownloadManager dm = GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		for (long appid = 1001; appid <= 1003; appid++) {
			GameItem game = new GameItem();
			game.setAppid(appid);
			game.setPackagename("com.example.g" + appid);
			game.setApkpath("http://download.example/none/" + appid);
			dm.start(game);
			assertTrue(game.getSavePath(), game.getSavePath().startsWith(games.getAbsolutePath() + "/"));
		}
		assertEquals(3, dm.getRunningCount());
		dm.stopAll();
		MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey(), 2); // as they were
		MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey(), path);
	}

	private static void open(final AbsListView folders, final String name) {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(folders, name) != null;
			}
		});
		TestHost.clickRowWith(folders, name);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(folders, name) == null;
			}
		});
	}

	/** The shortcut's button shows its whole label; each language option names what it sets. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shortcutButtonAndLanguageOptionsReadWhole() {
		TestHost.idleUntil(() -> TestHost.rowWith(list, "Create") != null);
		TextView create = (TextView) ((ViewGroup) TestHost.rowWith(list, "Create").findViewById(R.id.mzw_settings_item_operate)).getChildAt(0);
		assertEquals(1, create.getLineCount());
		tapRow("change_language");
		assertEquals(Arrays.asList("Follow the system", "Simplified Chinese", "English", "Korean", "Traditional Chinese"),
				TestHost.texts((View) ShadowDialog.getLatestDialog().findViewById(R.id.mzw_dialog_downlimit0).getParent()));
	}

	/** Taking the card out while the screen is open keeps the rows (it threw on the first row). */
	@Test
	public void cardRemovedWhileOpenKeepsTheRows() {
		int rows = list.getAdapter().getCount();
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, android.net.Uri.parse("file:///mnt/sdcard")));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(rows, list.getAdapter().getCount());
	}

	@Test
	public void mountNoticeClosesOnItsButton() {
		MountNoticeActivity notice = Robolectric.buildActivity(MountNoticeActivity.class).setup().get();
		notice.findViewById(R.id.mzw_mount_notice_btn).performClick();
		assertTrue(notice.isFinishing());
	}
}
