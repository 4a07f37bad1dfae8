/*
 * Links the app list UI to the download machinery. Tapping a list item runs handleItemClick, which
 * opens a link, launches an installed app, opens a valid downloaded APK, or asks MarketService to
 * download it through startDownloadService. startDownloadThread runs a DownloadTask on a new
 * thread instead. updateProgress applies progress messages to each app's progress bar and percent
 * text held in the CacheConfig maps. All entry points swallow exceptions, so a missing view or a
 * bad item leaves the UI as it was.
 */
package com.solsatra.market.ui.download3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.ui.update.MarketService;
import com.solsatra.market.ui.update.NetworkUtils;
import com.solsatra.market.ui.update.SyncScheduler;
import com.solsatra.market.ui.download.model.AppInfo2;
import com.solsatra.market.ui.apps.ActivityHelper;
import com.solsatra.market.ui.apps.CacheConfig;
import com.solsatra.market.ui.apps.Constants2;
import com.solsatra.market.ui.apps.InstalledApps;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadController {

    /**
     * Highest progress shown per app name, so the display never moves back; shared by all callers
     * and never cleared here.
     */
    public static Map progressMap = new HashMap();

    /**
     * Sets the store's context only if none is set yet, so an earlier one is kept, then hands the
     * notification id to DownloadStore.
     */
    public static void prepareNotification(Context applicationContext, int id) {
        if (DownloadStore.getAppContext() == null) {
            DownloadStore.setAppContext(applicationContext);
        }
        DownloadStore.dispatchPending(id);
    }


    /**
     * Launches an installed package
     **/

    private void launchPackage(Context context, String packageName) {
        Intent intent = new Intent();
        // getLaunchIntentForPackage returns null for a package without a launcher entry, which
        // makes the next line throw.
        intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
        // Needed when starting an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Download logic
     **/

    public static void startDownloadService(Context context, String name, int catId, String iconUrl, String url) {
        try {
            // A missing APN name is treated as no network, and the dialog is shown instead of
            // starting the download.
            if (ActivityHelper.getApnName(context) == null) {
                ActivityHelper.showNoNetworkDialog(context);
                return;
            }
            // Views exist only for rows cached under this name; without them the download still
            // starts.
            if (CacheConfig.percentViews.get(name) != null) {
                ((TextView) CacheConfig.percentViews.get(name)).setVisibility(View.VISIBLE);
                ((TextView) CacheConfig.titleViews.get(name)).setVisibility(View.GONE);
                ((ProgressBar) CacheConfig.progressBars.get(name)).setVisibility(View.VISIBLE);
            }
            // Reports event 1 for catId before the service is started.
            SyncScheduler.getInstance().reportEvent(context, catId, 1);
            Intent intent = new Intent(context, MarketService.class);
            // Extras follow parameter order, not names: name goes under EXTRA_URL, iconUrl under
            // COLUMN_NAME and url under EXTRA_PACKAGE, with action 1.
            intent.putExtra(Constants2.COLUMN_APP_ID, catId);
            intent.putExtra(Constants2.COLUMN_NAME, iconUrl);
            intent.putExtra(Constants2.EXTRA_ACTION, 1);
            intent.putExtra(Constants2.EXTRA_URL, name);
            intent.putExtra(Constants2.EXTRA_PACKAGE, url);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void updateProgress(Message message) {
        // message.obj carries the app name that keys both the view maps and progressMap.
        String name = (String) message.obj;
        try {
            ((ProgressBar) CacheConfig.progressBars.get(name)).setVisibility(View.VISIBLE);
            ((TextView) CacheConfig.percentViews.get(name)).setVisibility(View.VISIBLE);
            ((TextView) CacheConfig.titleViews.get(name)).setVisibility(View.GONE);
            Bundle bundle = message.getData();
            int currentProgress = bundle.getInt(Constants2.EXTRA_PROGRESS);
            if (progressMap == null) {
                progressMap = new HashMap();
            }
            // The first value seen for a name is only stored, so the display moves on a later,
            // higher value.
            if (progressMap.get(name) == null) {
                progressMap.put(name, currentProgress);
            }
            ProgressBar bar = (ProgressBar) CacheConfig.progressBars.get(name);
            // An empty max, a zero value, or a bar already at its max resets the text to 0% and
            // the bar to 0.
            if (bar == null || bar.getMax() == 0 || currentProgress == 0 || bar.getMax() == bar.getProgress()) {
                ((TextView) CacheConfig.percentViews.get(name)).setText("0%");
                ((ProgressBar) CacheConfig.progressBars.get(name)).setProgress(0);
                return;
            }
            // Lower or equal values are dropped: with 40 stored, 35 changes nothing, while 45
            // moves the bar and text to 45%.
            if (currentProgress > ((Integer) progressMap.get(name))) {
                progressMap.put(name, currentProgress);
                bar.setProgress(currentProgress);
                // Values outside 0 to 100 still move the bar but show 0%.
                if (currentProgress < 0 || currentProgress > 100) {
                    ((TextView) CacheConfig.percentViews.get(name)).setText("0%");
                } else {
                    TextView progressText = (TextView) CacheConfig.percentViews.get(name);
                    progressText.setText(currentProgress + "%");
                }
            }
        } catch (Exception e) {
        }
    }

    private void openDownloadedFile(String name, Context context, int catId) {
        // catId selects the download directory, and the file name is derived from the app name.
        File file = new File(ActivityHelper.getDownloadPath(catId) + "/" + InstalledApps.getFileName(name));
        Intent fileOpenIntent = new Intent();
        fileOpenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fileOpenIntent.setAction("android.intent.action.VIEW");
        fileOpenIntent.setDataAndType(Uri.fromFile(file), Constants2.APK_MIME_TYPE);
        context.startActivity(fileOpenIntent);
    }

    /**
     * maxSpeed is passed on as the DownloadTask mode, which sets the chunk count and whether
     * ProgressReporter drives the bar.
     */
    public static void startDownloadThread(String url, Context context, int maxSpeed, String name, int catId, String iconUrl) {
        try {
            if (!CacheConfig.isNetworkAvailable(context)) {
                Toast.makeText(context, Constants2.MSG_NO_NETWORK, Toast.LENGTH_LONG).show();
                return;
            }
            // In mode 1, a hidden bar keyed by the url argument is shown at 0 and the title is
            // swapped for the percent text.
            if (maxSpeed == 1 && CacheConfig.progressBars.get(url) != null && ((ProgressBar) CacheConfig.progressBars.get(url)).getVisibility() != View.VISIBLE) {
                ((ProgressBar) CacheConfig.progressBars.get(url)).setVisibility(View.VISIBLE);
                ((ProgressBar) CacheConfig.progressBars.get(url)).setProgress(0);
                ((TextView) CacheConfig.titleViews.get(url)).setVisibility(View.GONE);
                ((TextView) CacheConfig.percentViews.get(url)).setVisibility(View.VISIBLE);
            }
            File file = ActivityHelper.getDownloadDir(catId);
            // The download blocks, so it runs on its own thread; failures inside it are handled by
            // DownloadTask.
            DownloadTask downloader = new DownloadTask(url, file, context, maxSpeed, name, catId, iconUrl);
            new Thread(downloader).start();
        } catch (Exception e) {
        }
    }

    public void handleItemClick(int position, Context context, List apps) {
        try {
            AppInfo2 appInfo2 = (AppInfo2) apps.get(position);
            String name = appInfo2.name;
            int catId = appInfo2.id;
            // Category 2 items are links: the name is opened as a URL and the size field is
            // reported as the event id.
            if (catId == 2) {
                NetworkUtils.openUrl(context, name);
                SyncScheduler.getInstance().reportEvent(context, appInfo2.size, 1);
            } else {
                String url = appInfo2.url;
                int size = appInfo2.size;
                String iconUrl = appInfo2.iconUrl;
                // Every branch requires the row's bar to be GONE, so taps during a download do
                // nothing.
                if (InstalledApps.packageNames.contains(url) && ((ProgressBar) CacheConfig.progressBars.get(name)).getVisibility() == View.GONE) {
                    launchPackage(context, url);
                } else if (InstalledApps.isFileMissing(InstalledApps.getFileName(name), size) && ((ProgressBar) CacheConfig.progressBars.get(name)).getVisibility() == View.GONE) {
                    startDownloadService(context, name, size, iconUrl, url);
                } else if (InstalledApps.fileExists(InstalledApps.getFileName(InstalledApps.getFileName(name)), size) && ((ProgressBar) CacheConfig.progressBars.get(name)).getVisibility() == View.GONE) {
                    // An existing but invalid archive is downloaded again when there is network,
                    // otherwise a toast is shown; a valid one is opened.
                    if (!ActivityHelper.isArchiveValid(context, ActivityHelper.getDownloadPath(size) + "/" + InstalledApps.getFileName(name))) {
                        if (ActivityHelper.getApnName(context) != null) {
                            startDownloadService(context, name, size, iconUrl, url);
                        } else {
                            ActivityHelper.showToast(context, Constants2.MSG_NO_NETWORK);
                        }
                    } else {
                        openDownloadedFile(name, context, size);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
