/*
 * Starts each download on a new thread of its own, running a FetchTask, so the calling thread is
 * not blocked.
 */
package com.solsatra.market.ui.core.download;

import android.os.Handler;
import android.os.Message;

public class DownloadStarter {
	public void startDownload(final String key, final String path, final Handler handler, final Message message) {
		new Thread(new FetchTask(this, key, path, handler, message)).start();
	}
}
