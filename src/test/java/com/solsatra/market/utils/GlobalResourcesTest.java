package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.manager.UpdateManager;
import com.solsatra.market.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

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
    public void bootstrapRegistersManagersDirectoriesAndTheSavedLanguage() {
        Locale before = Locale.getDefault();
        RuntimeEnvironment.getApplication().getSharedPreferences("mzw_language", Context.MODE_PRIVATE).edit()
                .putInt("change_language", 1).commit();
        try {
            Application app = started();
            assertTrue(GlobalResources.inited);
            assertNotNull(GlobalResources.getResource(GlobalResources.RES_DOWNLOAD));
            assertNotNull(GlobalResources.getResource(GlobalResources.RES_INSTALL));
            assertNotNull(GlobalResources.getResource(GlobalResources.RES_UPDATE));
            assertNotNull(GlobalResources.getResource(GlobalResources.RES_NOTIFICATION));
            DirectoryManager dirs = GlobalResources.getResource(GlobalResources.RES_DirectoryManager);
            assertTrue(new File(dirs.getDirPath(DirType.SEARCH)).isDirectory());
            assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);
        } finally {
            Locale.setDefault(before);
        }
    }
}
