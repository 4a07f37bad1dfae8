package com.solsatra.market;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.server.StoreServer;

/**
 * What a device gives the app in tests: the store server stand-in reached through the JVM's proxy
 * setting (the hosts in the code stay as written), and a main looper run while background work
 * posts back to it. stubs/bin (the su stand-in) is first on PATH through surefire.
 */
public final class TestHost {

	private static StoreServer server;

	private TestHost() {
	}

	public static synchronized StoreServer server() {
		if (server == null) {
			try {
				server = StoreServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		return server;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
