/*
 * Background job for ImageLoader2.loadImage. It downloads a bitmap, saves it under the list
 * position, waits two seconds and removes the URL from AppListAdapter.pendingUrls. It then sends
 * the handler what 1 on success, or a message carrying the URL when no bitmap was obtained.
 */
package com.solsatra.market.ui.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.solsatra.market.ui.floating.AppListAdapter;
import com.solsatra.market.ui.overlay.util.AppInfo2;

class ImageLoadTask implements Runnable {
	final ImageLoader2 owner;
	final Handler h;
	final int position;
	final String url;

	ImageLoadTask(ImageLoader2 owner, String url, int position, Handler h) {
		this.owner = owner;
		this.url = url;
		this.position = position;
		this.h = h;
	}

	public void run() {
		Bitmap bitmap = null;
		try {
			bitmap = AppInfo2.downloadBitmap(url);
			// A null result is tried once more; a bitmap from that second try is not saved but
			// still counts as success below.
			if (bitmap == null) {
				bitmap = AppInfo2.downloadBitmap(url);	
			} else {
				AppInfo2.saveBitmap(position, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// sleep for 2 seconds
			java.lang.Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AppListAdapter.pendingUrls.remove(url);

		if (bitmap != null) {
			h.sendEmptyMessage(1);
		} else {
			Message msg = new Message();
			msg.obj = url;
			h.sendMessage(msg);
		}
	}
}
