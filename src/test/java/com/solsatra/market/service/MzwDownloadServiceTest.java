package com.solsatra.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.jaldara.lib.manager.DownloadManager;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.utils.GlobalResources;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The download service keeps the app in the foreground while a download runs, and leaves it after. */
@RunWith(RobolectricTestRunner.class)
public class MzwDownloadServiceTest {

	@Test
	public void downloadRunsInTheForegroundServiceWhichThenLeavesIt() {
		TestHost.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		GlobalResources.inited = false;
		MzwDownloadService service = Robolectric.buildService(MzwDownloadService.class,
				new Intent(app.getPackageName() + "_start")).create().startCommand(0, 1).get();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertFalse(shadowOf(service).isForegroundStopped());
		final DownloadManager manager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);

		manager.start(StartHost.game(1001));
		assertEquals(app.getPackageName() + "_start", shadowOf(app).getNextStartedService().getAction());
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return manager.getHistoryCount() == 1;
			}
		});
		assertTrue(new File(manager.getHistoryBeanByIndex(0).getItem().getSavePath()).length() > 0);
		assertTrue(shadowOf(service).isForegroundStopped());
		assertFalse(shadowOf(service).isStoppedBySelf());
	}
}
