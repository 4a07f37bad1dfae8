package com.jaldara.lib.analytics.v1.analyticer.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import com.jaldara.lib.analytics.v1.domain.AnalyticsPolicy;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.analytics.v2.AnalyticsType;
import com.solsatra.market.extend.analytics.v2.domain.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class LogFileEngineTest {

    @Test
    public void leftoverLogIsResentAtStartAndTheCacheRotatesIntoAnUploadAtTheEnd() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new process: no engine left from an earlier test
        ReflectionHelpers.setStaticField(LogFileEngine.class, "INSTANCE", null);
        final StoreServer server = TestHost.server();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "mzwlogs/" + app.getPackageName());
        dir.mkdirs();
        final File cache = new File(dir, "logcache.dat"), post = new File(dir, "log.dat");
        FileOutputStream leftover = new FileOutputStream(post);
        leftover.write("an unsent line\n".getBytes("UTF-8"));
        leftover.close();
        final int reports = server.statsReports();
        LogFileEngine engine = LogFileEngine.getInstance();

        engine.start(app, AnalyticsPolicy.BATCH_LAUNCH_STOP);
        final SharedPreferences time = app.getSharedPreferences("mzw_time", 0);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !post.exists() && server.statsReports() > reports && time.getLong("serverTime", 0) > 0;
            }
        });

        AppData event = new AppData(AnalyticsType.ROOT_MARKET, AnalyticsType.EVENT_SEARCH, 7);
        event.setTitle("dragon quest");
        engine.onEvent(app, event);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return cache.length() > 0; }
        });
        assertTrue(new String(Files.readAllBytes(cache.toPath()), "UTF-8").startsWith("200002\u0001dragon quest\u0001"));
        engine.end(app);
        assertFalse(cache.exists());
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return !post.exists() && server.statsReports() >= reports + 2; }
        });
    }
}
