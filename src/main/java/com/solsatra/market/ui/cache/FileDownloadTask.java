/*
 * Background job for ImageLoader2.downloadFile: it fetches a URL to a local name through AppInfo2,
 * then sends an empty message with what 0.
 */
package com.solsatra.market.ui.cache;

import android.os.Handler;

import com.solsatra.market.ui.overlay.util.AppInfo2;

import java.io.IOException;

class FileDownloadTask implements Runnable {
	final ImageLoader2 owner;
	final Handler h;
	final String localName;
	final String downloadUrl;

	FileDownloadTask(ImageLoader2 owner, String downloadUrl,
			String localName, Handler h) {
		this.owner = owner;
		this.downloadUrl = downloadUrl;
		this.localName = localName;
		this.h = h;
	}

	public void run() {
		try {
			AppInfo2.downloadFile(downloadUrl, localName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This is sent even when the download threw, so the handler gets the same message for
		// success and failure.
		h.sendEmptyMessage(0);
	}
}
