package com.solsatra.market.extend.analytics.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.jaldara.lib.analytics.v1.parser.impl.CsvLogParser;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.analytics.v2.domain.AppData;
import com.solsatra.market.service.LogService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsV2Test {

	@Test
	public void searchEventReachesTheStatsPathAsParsed() throws Exception {
		final StoreServer server = TestHost.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		final File log = new File(Environment.getExternalStorageDirectory(), "jaldara/logs/" + app.getPackageName() + "/1.dat");
		final int before = server.statsLines("1").size();

		AnalyticsV2.getInstance(app).start(app);
		deliverStartedServices(app);
		AnalyticsV2.getInstance(app).search("dragon egg", app);
		deliverStartedServices(app);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return log.isFile() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("\u0001dragon egg\u0001");
			}
		});
		String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		AnalyticsV2.getInstance(app).end(app);
		deliverStartedServices(app);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !log.exists() && server.statsLines("1").size() > before;
			}
		});

		List<String> received = server.statsLines("1");
		assertEquals(written, received.get(received.size() - 1) + "\n");
		String[] fields = written.trim().split("\u0001", -1);
		assertEquals("200002", fields[0]);
		assertEquals("dragon egg", fields[1]);
		int columns = new CsvLogParser().parse(new AppData("1", "200002", 1)).split("\u0001", -1).length;
		assertEquals(columns, fields.length);
		assertEquals(System.currentTimeMillis(), Long.parseLong(fields[fields.length - 1]), 600000);
	}

	/** Does what Android does with the intents the app passed to startService. */
	private static void deliverStartedServices(Application app) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(LogService.class.getName(), intent.getComponent().getClassName());
			Robolectric.buildService(LogService.class, intent).create().startCommand(0, 1);
		}
	}
}
