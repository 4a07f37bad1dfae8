package com.jaldara.lib.analytics.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.jaldara.lib.analytics.v1.domain.LogBean;
import com.jaldara.lib.analytics.v1.parser.impl.CsvLogParser;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    private Application app;

    private void install(int versionCode) {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.dragon";
        game.versionCode = versionCode;
        game.versionName = versionCode + ".0";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
    }

    /** The next count app reports sent to LogService, as "eventId package versionCode". */
    private List<String> reports(final int count) {
        final List<String> reports = new ArrayList<String>();
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent intent;
                while (reports.size() < count && (intent = shadowOf(app).getNextStartedService()) != null) {
                    String[] cells = new CsvLogParser().parse((LogBean) intent.getSerializableExtra("logbean")).split("\u0001");
                    reports.add(cells[0] + " " + cells[2] + " " + cells[4]);
                }
                return reports.size() == count;
            }
        });
        return reports;
    }

    @Test
    public void firstReportListsTheInstalledAppsThenOnlyWhatChanged() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        install(1);
        AnalyticsV2 analytics = AnalyticsV2.getInstance(app);

        analytics.postAppDatas(app);
        List<String> first = reports(app.getPackageManager().getInstalledPackages(0).size());
        assertTrue(first.toString(), first.contains("add com.example.dragon 1"));
        install(2);
        analytics.postAppDatas(app);
        assertEquals("[add com.example.dragon 2, del com.example.dragon 1]", reports(2).toString());
    }
}
