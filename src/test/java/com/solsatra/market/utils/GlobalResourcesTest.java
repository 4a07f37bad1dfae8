package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.manager.UpdateManager;
import com.solsatra.market.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GlobalResourcesTest {

    /** What MainActivity does first (again for each test's application): the global resources. */
    public static Application started() {
        TestHost.server();
        Application app = RuntimeEnvironment.getApplication();
        GlobalResources.inited = false;
        GlobalResources.initResources(app, null, new UpdateManager.UpdateListener() {
            @Override
            public void onUpdate() {
            }
        });
        return app;
    }

    @Test
    public void bootstrapRegistersManagersConfigAndDirectories() {
        started();
        assertTrue(GlobalResources.inited);
        assertNotNull(GlobalResources.getResource(GlobalResources.RES_DOWNLOAD));
        assertNotNull(GlobalResources.getResource(GlobalResources.RES_INSTALL));
        assertNotNull(GlobalResources.getResource(GlobalResources.RES_UPDATE));
        assertEquals(Integer.valueOf(0), MzwConfig.getInstance().getValue("change_language"));
        assertEquals(Boolean.TRUE, MzwConfig.getInstance().getValue("gprs_checkbox"));
        assertEquals(2, MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey()));
        DirectoryManager dirs = GlobalResources.getResource(GlobalResources.RES_DirectoryManager);
        assertTrue(new File(dirs.getDirPath(DirType.SEARCH)).isDirectory());
    }
}
