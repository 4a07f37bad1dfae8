package com.solsatra.market.ui.cache;

import android.os.Handler;

import com.solsatra.market.ui.overlay.util.AppInfo2;

import java.io.IOException;

class FileDownloadTask implements Runnable {
	final ImageLoader2 owner;
	final Handler h;
	final String localName;
	final String downloadUrl;

	FileDownloadTask(ImageLoader2 owner2, String downloadUrl2,
			String localName2, Handler h2) {
		this.owner = owner2;
		this.downloadUrl = downloadUrl2;
		this.localName = localName2;
		this.h = h2;
	}

	public void run() {
		try {
			AppInfo2.downloadFile(downloadUrl, localName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		h.sendEmptyMessage(0);
	}
}
