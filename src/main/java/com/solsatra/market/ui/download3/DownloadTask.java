/*
 * Runs one download on a background thread. It builds a FileDownloader with one chunk in mode 1 or
 * two chunks in mode 2, stores it in currentDownloader so cancelCurrent can stop it, and blocks in
 * download with a ProgressReporter. If a mode 1 run throws, including from the FileDownloader
 * constructor, the current download is cancelled and MarketService is asked to start it again.
 */
package com.solsatra.market.ui.download3;

import android.content.Context;
import android.content.Intent;

import com.solsatra.market.ui.update.MarketService;
import com.solsatra.market.ui.apps.Constants2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask implements Runnable {
    /**
     * Holds only the most recent downloader; starting another replaces it, so cancelCurrent
     * reaches just that one.
     */
    public static FileDownloader currentDownloader = null;
    public static List activeTasks = new ArrayList();
    private Context context;
    private File targetFile;
    private int category;
    private String label;
    private String extraData;
    String packageName;
    int downloadMode;
    /**
     * Last percent sent to the bar, read and updated by ProgressReporter.
     */
    int percentDone = 0;

    public DownloadTask(String pkg, File dir, Context ctx, int mode, String name, int cat, String url) {
        this.category = cat;
        this.extraData = url;
        this.label = name;
        this.context = ctx;
        this.packageName = pkg;
        this.targetFile = dir;
        this.downloadMode = mode;
    }

    public static void cancelCurrent() {
        if (currentDownloader != null) {
            currentDownloader.cancel();
        }
    }

    public void run() {
        try {
            FileDownloader downloader = null;
            // The mode doubles as the chunk count; only modes 1 and 2 create a downloader.
            if (downloadMode == 1) {
                activeTasks.add(currentDownloader);
                downloader = currentDownloader = new FileDownloader(context.getApplicationContext(), packageName, targetFile, 1, downloadMode, label, category, extraData);
            } else if (downloadMode == 2) {
                downloader = currentDownloader = new FileDownloader(context.getApplicationContext(), packageName, targetFile, 2, downloadMode, label, category, extraData);
                activeTasks.add(downloader);
            }
            downloader.download(new ProgressReporter(this));
        } catch (Exception e) {
            if (downloadMode == 1) {
                cancelCurrent();
                // Restart request: action 1, with packageName under EXTRA_URL and label under
                // EXTRA_PACKAGE.
                Intent intent = new Intent(context, MarketService.class);
                intent.putExtra(Constants2.EXTRA_ACTION, 1);
                intent.putExtra(Constants2.EXTRA_URL, packageName);
                intent.putExtra(Constants2.EXTRA_PACKAGE, label);
                context.startService(intent);
            }
        }
    }
}
