package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.settings.Settings;
import com.solsatra.market.ui.settings.SettingsFile;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsAdapterTest {

    private ListView list;
    private SettingsAdapter adapter;

    private View row(ConfigConstants setting) {
        for (int s = 0; s < adapter.getSectionCount(); s++) {
            for (int i = 0; i < adapter.getCountForSection(s); i++) {
                View row = adapter.getItemView(s, i, null, list);
                if (setting.getKey().equals(row.getTag())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row for " + setting);
    }

    private void tap(View row) {
        adapter.onItemClick(list, row, 0, 0);
    }

    @Test
    public void switchesLimitFolderAndCacheChangeTheSettings() throws Exception {
        GlobalResourcesTest.started();
        final MzwConfig config = MzwConfig.getInstance();
        final Activity settings = Robolectric.buildActivity(Settings.class).setup().get();
        list = (ListView) settings.findViewById(R.id.mzw_backup_index_listview_content);
        adapter = (SettingsAdapter) list.getAdapter();

        // a switch row saves its setting
        View wifi = row(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI);
        tap(wifi);
        assertTrue(((CheckBox) wifi.findViewById(R.id.mzw_settings_item_operate_open)).isChecked());
        assertEquals(Boolean.TRUE, config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey()));

        // a root switch asks su first (the stand-in grants it)
        final View silent = row(ConfigConstants.SETTINGS_SILENTINSTALL);
        tap(silent);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(config.getValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey()));
            }
        });
        assertTrue(((CheckBox) silent.findViewById(R.id.mzw_settings_item_operate_open)).isChecked());

        // the task limit: a dialog of three, the pick is saved and shown
        View limit = row(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT);
        tap(limit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.mzw_dialog_downlimit3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey()));
        assertEquals("Currently 3 at a time", text(limit, R.id.mzw_settings_item_tips));

        // the download folder comes back from the folder picker
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View folder = row(ConfigConstants.SETTINGS_PATH_DOWNLOAD);
        tap(folder);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SettingsFile.class.getName(), pick.getComponent().getClassName());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", "/sdcard/games/"));
        assertEquals("/sdcard/games/", config.getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey()));
        assertEquals("/sdcard/games/", text(folder, R.id.mzw_settings_item_tips));

        // clearing the cache empties the data and image caches
        final File cached = new File((String) config.getValue("path_image"), "icon.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        View clean = adapter.getItemView(adapter.getSectionCount() - 1, 0, null, list);
        ((ViewGroup) clean.findViewById(R.id.mzw_settings_item_operate)).getChildAt(0).performClick();
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return settings.getString(R.string.setting_clear_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(cached.exists());
        assertTrue(cached.getParentFile().isDirectory());
    }
}
