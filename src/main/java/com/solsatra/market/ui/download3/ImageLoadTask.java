/*
 * Fetches one icon bitmap on a background thread, tries again if the first fetch returns null, and
 * saves a first-try success under the list position. After a fixed two-second pause it removes the
 * URL from IconCache.requestedIcons so the icon can be requested again. It then tells the handler:
 * an empty message with what 1 on success, or a message carrying the URL when no bitmap was
 * obtained.
 */
package com.solsatra.market.ui.download3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.solsatra.market.ui.update.ui.IconCache;
import com.solsatra.market.ui.apps.ActivityHelper;

class ImageLoadTask implements Runnable {
    Bitmap bitmap;
    final Handler handler;
    final ImageLoader2 owner;
    final int position;
    final String url;

    ImageLoadTask(ImageLoader2 owner, String url, int position, Handler handler) {
        this.owner = owner;
        this.url = url;
        this.position = position;
        this.handler = handler;
        this.bitmap = null;
    }

    public void run() {
        try {
            this.bitmap = ActivityHelper.downloadBitmap(this.url);
            if (this.bitmap == null) {
                // The second result is not saved; it only decides which message is sent below.
                this.bitmap = ActivityHelper.downloadBitmap(this.url);
            } else {
                ActivityHelper.saveBitmap(this.position, this.bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        IconCache.requestedIcons.remove(this.url);
        if (this.handler != null) {
            if (this.bitmap == null) {
                Message message = new Message();
                message.obj = this.url;
                this.handler.sendMessage(message);
                return;
            }
            this.handler.sendEmptyMessage(1);
        }
    }
}
