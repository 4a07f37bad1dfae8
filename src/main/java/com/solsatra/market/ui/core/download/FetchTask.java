/*
 * Background job started by DownloadStarter. It calls DensityUtils.download with the key and path,
 * then sends the caller's message to the handler. On an IOException the error is only printed and
 * the message is never sent, so the handler is reached only after a normal return.
 */
package com.solsatra.market.ui.core.download;

import android.os.Handler;
import android.os.Message;

import com.solsatra.market.ui.detail2.DensityUtils;

import java.io.IOException;

class FetchTask implements Runnable {

	final DownloadStarter starter;
	final  String key;
	final  String path;
	final Handler handler;
	final Message message;

	FetchTask(final DownloadStarter downloadStarter, final String key, final String path, final Handler handler, final Message message) {
		starter = downloadStarter;
		this.key = key;
		this.path = path;
		this.handler = handler;
		this.message = message;
	}

	public void run() {
		try {
			DensityUtils.download(key, path);
			handler.sendMessage(message);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}
