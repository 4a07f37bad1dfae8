package com.jaldara.lib.log;

import android.util.Log;

/**
 * 按模块分tag的日志。
 */
public class MzwLogger {

	public static final String DOWNLOAD = "mzw_download";
	public static final String MOUNT = "mzw_mount";
	public static final String PCCONNECT = "mzw_pcconnect";
	public static final String SEARCH = "mzw_search";
	public static final String SHORTCUT = "mzw_shortcut";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
