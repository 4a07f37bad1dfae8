package com.solsatra.market.utils;

/**
 * The app's log: passes messages on to android.util.Log.
 */
public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
