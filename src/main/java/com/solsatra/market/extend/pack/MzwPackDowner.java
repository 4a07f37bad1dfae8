package com.solsatra.market.extend.pack;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Keeps the market's add-on packs (mzw.d, mzw.g) up to date: loadJar fetches the pack from url
 * when it is missing or changed on the server. Call it off the UI thread. The pack is kept under
 * the file name of path in the app's own files folder (path itself names another package's
 * folder, which the app may not write).
 */
public class MzwPackDowner {

	private static final String TAG = "MzwPackDowner";

	public static void loadJar(Context context, String path, String url, String name) {
		File file = new File(context.getFilesDir(), new File(path).getName());
		boolean ready = new FileHttpResponseHandler(file).download(url);
		Log.i(TAG, name + (ready ? " ready: " : " not fetched: ") + file);
	}
}
