package com.solsatra.market.extend.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.solsatra.market.TestHost;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The splash campaign: its image is fetched once, then shown only inside its date window. */
@RunWith(RobolectricTestRunner.class)
public class SplashProxyTest {

	@After
	public void tearDown() {
		System.clearProperty(MobclickAgent.CONFIG_PROPERTY);
	}

	@Test
	public void campaignImageIsCachedAndShownInsideItsWindow() throws Exception {
		TestHost.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		long day = 24 * 3600 * 1000L;
		String yesterday = day(-day), tomorrow = day(day);

		campaign(yesterday, tomorrow);
		SplashProxy proxy = new SplashProxy(app);
		assertFalse(proxy.needUpdate());
		proxy.operate();
		assertTrue(proxy.needUpdate());
		assertNotNull(proxy.getSplashBitmap());

		campaign(tomorrow, "");
		assertFalse(new SplashProxy(app).needUpdate());
		campaign(day(-2 * day), yesterday);
		assertFalse(new SplashProxy(app).needUpdate());
	}

	private static String day(long offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset));
	}

	/** The Umeng online parameter the campaign comes in. */
	private static void campaign(String time, String duration) throws Exception {
		File file = File.createTempFile("online", ".properties");
		file.deleteOnExit();
		String json = "{\"iconpath\":\"http://img.appstore.example/img/banner/splash.png\",\"time\":\"" + time
				+ "\",\"duration\":\"" + duration + "\"}";
		Files.write(file.toPath(), ("mzw_splash_params=" + json + "\n").getBytes("UTF-8"));
		System.setProperty(MobclickAgent.CONFIG_PROPERTY, file.getAbsolutePath());
	}
}
