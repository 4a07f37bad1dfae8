package com.jaldara.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings as GlobalResources sets them up: defaults, saving, and reading back on a new init. */
@RunWith(RobolectricTestRunner.class)
public class MzwConfigTest {

    private static final String LIMIT = ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey();
    private static final String PATH = ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey();
    private static final String WIFI = ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey();

    @Test
    public void defaultsThenSavedValuesComeBackAfterAReInit() {
        Application app = GlobalResourcesTest.started();
        MzwConfig config = MzwConfig.getInstance();
        assertEquals(2, config.getValue(LIMIT));
        assertEquals(Boolean.FALSE, config.getValue(WIFI));
        assertEquals(Boolean.TRUE, config.getValue(ConfigConstants.SETTINGS_AUTOINSTALL.getKey()));
        assertTrue(((String) config.getValue(PATH)).endsWith("/MzwDownloads/"));
        assertEquals(0, config.getValue("change_language"));
        assertEquals(Boolean.TRUE, config.getValue("gprs_checkbox"));
        assertEquals(Boolean.FALSE, config.getValue("checkInstall"));

        config.saveValue(LIMIT, 3);
        config.saveValue(WIFI, true);
        config.saveValue(PATH, "/sdcard/games/");
        config.saveValue("change_language", 2);
        config.saveValue("gprs_checkbox", false);
        config.init(app, MzwConfig.SRC_MZW);
        assertEquals(3, config.getValue(LIMIT));
        assertEquals(Boolean.TRUE, config.getValue(WIFI));
        assertEquals("/sdcard/games/", config.getValue(PATH));
        assertEquals(2, config.getValue("change_language"));
        assertEquals(Boolean.FALSE, config.getValue("gprs_checkbox"));
        // each setting went to the file of the configuration that owns it
        assertEquals(2, app.getSharedPreferences("mzw_language", Context.MODE_PRIVATE).getInt("change_language", -1));
        assertEquals(false, app.getSharedPreferences("mzw_notify_dialog", Context.MODE_PRIVATE).getBoolean("gprs_checkbox", true));

        // the international edition keeps the library's settings in a file of its own
        config.init(app, MzwConfig.SRC_INTERNATIONAL);
        assertEquals(2, config.getValue(LIMIT));
        assertEquals(2, config.getValue("change_language"));
    }
}
