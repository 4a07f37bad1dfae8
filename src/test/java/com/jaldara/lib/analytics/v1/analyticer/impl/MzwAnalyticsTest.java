package com.jaldara.lib.analytics.v1.analyticer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.solsatra.market.TestHost;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.service.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MzwAnalyticsTest {

    private Application app;
    private LogService service;

    /** Hands the intents the app started to LogService, as Android would. */
    private void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    @Test
    public void startSyncsTheServerTimeAndABatchNotPostedIsSentNextSession() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new process: no engine left from an earlier test
        ReflectionHelpers.setStaticField(MzwAnalytics.class, "INSTANCE", null);
        final StoreServer server = TestHost.server();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(LogService.class).create().get();
        AnalyticsV2 analytics = AnalyticsV2.getInstance(app);

        analytics.start(app);
        deliver();
        final SharedPreferences time = app.getSharedPreferences("mzw_time", 0);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return time.getLong("serverTime", 0) > 0; }
        });
        long serverTime = time.getLong("serverTime", 0);
        assertEquals(0, serverTime % 1000); // mzw_time answers in seconds
        assertTrue(Math.abs(serverTime - System.currentTimeMillis()) < 60000);

        analytics.search("dragon quest", app);
        deliver();
        final File log = new File(Environment.getExternalStorageDirectory(), "jaldara/logs/" + app.getPackageName() + "/1.dat");
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() { return log.length() > 0; }
        });
        // the stats server can't be reached at the end of this session
        String proxyPort = System.getProperty("http.proxyPort");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            analytics.end(app);
            deliver();
            TestHost.idleUntil(new Callable<Boolean>() {
                public Boolean call() { return ShadowLog.getLogsForTag("mzw_analytic").toString().contains("onError:"); }
            });
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertTrue(log.exists());

        analytics.start(app);
        deliver();
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !log.exists() && server.statsLines("1").toString().contains("\u0001dragon quest\u0001");
            }
        });
    }
}
