package com.solsatra.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.pchelper.SocketWraper;
import com.solsatra.market.extend.pchelper.data.AppListLocalData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The PC link: a PC-side client speaking the socket protocol to the service on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MzwPcServiceTest {

	private static MzwPcService service;

	@Test
	public void pcClientGetsAppsRootAndErrorsAcrossADisconnect() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// a fresh process: no app list or service binding from an earlier test's application
		ReflectionHelpers.setStaticField(AppListLocalData.class, "instance", null);
		ReflectionHelpers.setStaticField(SocketWraper.class, "INSTANCE", null);
		ReflectionHelpers.setStaticField(SocketWraper.class, "messenger", null);
		ReflectionHelpers.setStaticField(SocketWraper.class, "isBound", false);
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.pcgame";
		game.versionCode = 3;
		game.versionName = "1.3";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.sourceDir = "/data/app/pcgame.apk";
		shadowOf(app.getPackageManager()).installPackage(game);
		service = Robolectric.buildService(MzwPcService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MzwPcService.class),
				service.onBind(new Intent(app, MzwPcService.class)));

		JSONArray apps = JSON.parseObject(ask("{\"event\":\"getAppList\",\"content\":\"0\"}", false)).getJSONArray("content");
		JSONObject item = null;
		for (int i = 0; i < apps.size(); i++) {
			item = "com.example.pcgame".equals(apps.getJSONObject(i).getString("packageName")) ? apps.getJSONObject(i) : item;
		}
		assertEquals("1.3", item.getString("verName"));
		assertEquals(3, item.getIntValue("verCode"));

		assertEquals("{\"code\":1}", ask("{\"event\":\"getRoot\",\"content\":\"0\"}", false));
		// a backup of a game that is not installed, a restore of a file that is not there
		assertEquals("{\"code\":-12}", ask("{\"event\":\"getGsvFile\",\"content\":\"com.example.none\"}", true));
		assertEquals("{\"code\":-13}", ask("{\"event\":\"pushGsvFile\",\"content\":\"/nonexistent/x.gsv\"}", true));
		assertEquals("exception by market!\r\n", ask("not json", false));
		// a client that drops its connection at once leaves the link serving the next
		Socket dropped = connect();
		dropped.setSoLinger(true, 0);
		dropped.close();
		assertEquals("{\"code\":1}", ask("{\"event\":\"getRoot\",\"content\":\"0\"}", false));

		// the PC program disconnects, then restarts the link (PcReceiver, through SocketWraper's binding)
		SocketWraper.getInstance(app);
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent("com.jaldara.market.pc.action.status.disconnect"));
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent("com.jaldara.market.pc.action.RESTART"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("{\"code\":1}", ask("{\"event\":\"getRoot\",\"content\":\"0\"}", false));
		assertEquals("{\"code\":1}", ask("{\"event\":\"getRoot\",\"content\":\"0\"}", false));

		final File log = new File(System.getenv("SU_LOG"));
		final int before = log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
		ask("{\"event\":\"reboot\",\"content\":\"0\"}", null);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				java.util.List<String> lines = log.exists() ? Files.readAllLines(log.toPath()) : java.util.Collections.<String>emptyList();
				return lines.subList(Math.min(before, lines.size()), lines.size()).contains("reboot");
			}
		});
	}

	/**
	 * Sends one request on its own connection and reads the reply: to the end of the stream when
	 * untilClosed, else up to the first complete JSON value or line; null sends without waiting.
	 */
	private static String ask(String request, Boolean untilClosed) throws Exception {
		Socket socket = connect();
		try {
			socket.getOutputStream().write((request + "\n").getBytes("UTF-8"));
			socket.getOutputStream().flush();
			if (untilClosed == null) {
				return null;
			}
			socket.setSoTimeout(20);
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				try {
					int b = in.read();
					if (b < 0) {
						return reply.toString("UTF-8");
					}
					reply.write(b);
				} catch (SocketTimeoutException e) {
					// nothing yet
				}
				String text = reply.toString("UTF-8");
				if (!untilClosed && (text.endsWith("\n") || complete(text))) {
					return text;
				}
			}
			fail("no reply to " + request + ", got " + reply.toString("UTF-8"));
			return null;
		} finally {
			socket.close();
		}
	}

	private static boolean complete(String text) {
		try {
			return text.endsWith("}") && JSON.parse(text) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** The service listens on the first of 11148-11151 it could bind (another process may hold the others). */
	private static Socket connect() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			Object link = ReflectionHelpers.getField(service, "pcConnection4Data");
			java.net.ServerSocket listening = link == null ? null : ReflectionHelpers.<java.net.ServerSocket>getField(link, "serverSocket");
			if (listening != null && !listening.isClosed()) {
				try {
					return new Socket("127.0.0.1", listening.getLocalPort());
				} catch (java.io.IOException e) {
					// closed meanwhile
				}
			}
			assertTrue("no PC link port", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
