/*
 * Turns a download's byte total into per-percent messages for the UI handler, only for mode 1
 * tasks whose progress bar is cached.
 */
package com.solsatra.market.ui.download3;

import android.os.Message;
import android.widget.ProgressBar;

import com.solsatra.market.ui.applist.AppContext;
import com.solsatra.market.ui.apps.CacheConfig;
import com.solsatra.market.ui.apps.Constants2;

class ProgressReporter implements ProgressListener {
    final DownloadTask task;

    ProgressReporter(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    public void onProgress(int downloadedBytes) {
        if (this.task.downloadMode == 1 && CacheConfig.progressBars.get(this.task.packageName) != null) {
            ((ProgressBar) CacheConfig.progressBars.get(this.task.packageName)).setMax(100);
            // Percent is truncated: 450 of 1000 bytes gives 45.
            int percent = (int) ((float) downloadedBytes / ((Integer) ChunkDownloader.contentLengths.get(this.task.packageName)).intValue() * 100.0f);
            // steps is the gain since the last report; a zero or negative value sends nothing.
            int steps = percent - this.task.percentDone;
            this.task.percentDone = percent;
            // Advance the bar one percent at a time
            for (int step = 0; step < steps; step++) {
                try {
                    Thread.sleep(100);
                    // Going from 40 to 43 sends 40, 41 and 42, 100 ms apart on the downloader's
                    // thread, which delays its polling.
                    int progress = percent - steps + step;
                    // 99 is shown as 100, because the last step sent is always one below the new
                    // percent.
                    if (progress == 99) {
                        progress = 100;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = this.task.packageName;
                    message.getData().putInt(Constants2.EXTRA_PROGRESS, progress);
                    AppContext.handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
