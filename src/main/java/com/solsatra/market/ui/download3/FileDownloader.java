/*
 * Downloads one file in a fixed number of chunks, resuming from progress saved in DownloadStore.
 * The constructor sends a first request, requires HTTP 200, takes the content length, names the
 * temporary file with a trailing s and loads the saved per-chunk counts. download then starts a
 * ChunkDownloader for each unfinished chunk and polls them every second. The chunk threads write
 * back through setTotalDownloaded and putChunkProgress and read cancel through isCancelled. When
 * the total reaches the content length, onDownloadComplete renames and checks the archive,
 * retrying or deleting it on failure.
 */
package com.solsatra.market.ui.download3;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.solsatra.market.ui.update.NetworkUtils;
import com.solsatra.market.ui.update.SyncScheduler;
import com.solsatra.market.ui.applist.AppContext;
import com.solsatra.market.ui.apps.ActivityHelper;
import com.solsatra.market.ui.apps.Constants2;
import com.solsatra.market.ui.apps.InstalledApps;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
    /**
     * Completion checks per URL, shared across instances; each starts at 1 and limits an invalid
     * archive to one retry.
     */
    private static Map retryCounts = new HashMap();
    private int downloadId;
    private HttpURLConnection connection = null;
    private Context context;
    private int contentLength = 0;
    private String appName;
    private ChunkDownloader[] chunks;
    private int chunkSize;
    private String url;
    private boolean cancelled;
    private File tempFile;
    private String fileName;
    /**
     * Tag passed on to the store and the notification; when it is null, no rows are written.
     */
    private String notifyTag;
    private int mode;
    private int totalDownloaded = 0;
    /**
     * Bytes done per 1-based chunk number; chunk threads write to it, hence the concurrent map.
     */
    private Map chunkProgress = new ConcurrentHashMap();
    /**
     * Restarts allowed across all chunks together, not per chunk.
     */
    private int retriesLeft = 3;

    public FileDownloader(Context ctx, String url, File dir, int numChunks, int mode, String name, int cat, String tag) {
        try {
            // The cat argument serves as the download id for paths, events and notifications.
            this.downloadId = cat;
            this.notifyTag = tag;
            this.appName = name;
            this.context = ctx;
            this.url = url;
            this.mode = mode;
            DownloadStore.setAppContext(ctx);
            URL remoteUrl = new URL(url);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            this.chunks = new ChunkDownloader[numChunks];
            // On a proxy network the request goes through a port 80 HTTP proxy, using the
            // alternate host for one APN name.
            if (ActivityHelper.isProxyNetwork(ctx)) {
                this.connection = (HttpURLConnection) remoteUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Constants2.PROXY_HOST, 80)));
                if (Constants2.APN_ALT_PROXY.equals(ActivityHelper.getApnName(ctx))) {
                    this.connection = (HttpURLConnection) remoteUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Constants2.PROXY_HOST_ALT, 80)));
                }
            } else {
                this.connection = (HttpURLConnection) remoteUrl.openConnection();
            }
            this.connection.setConnectTimeout(5000);
            this.connection.setRequestMethod(Constants2.REQUEST_METHOD);
            this.connection.setRequestProperty(Constants2.HEADER_ACCEPT, Constants2.VALUE_ACCEPT);
            this.connection.setRequestProperty(Constants2.HEADER_ACCEPT_LANGUAGE, Constants2.VALUE_ACCEPT_LANGUAGE);
            this.connection.setRequestProperty(Constants2.HEADER_REFERER, remoteUrl.toString());
            this.connection.setRequestProperty(Constants2.HEADER_CHARSET, Constants2.VALUE_CHARSET);
            this.connection.setRequestProperty(Constants2.HEADER_USER_AGENT, Constants2.VALUE_USER_AGENT);
            this.connection.setRequestProperty(Constants2.HEADER_CONNECTION, Constants2.VALUE_CONNECTION);
            // This request's body is what mode 10 chunks read, so the connection is kept open for
            // download.
            this.connection.connect();
            if (this.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                this.contentLength = this.connection.getContentLength();
                // Published for ProgressReporter, which needs it to compute percentages.
                ChunkDownloader.contentLengths.put(url, this.contentLength);
                this.fileName = InstalledApps.getFileName(this.url) + "s";
                this.tempFile = new File(dir, this.fileName);
                // Saved counts are used only if there is one per chunk; otherwise download
                // discards them.
                Map savedStatus = DownloadStore.loadStatusMap(url);
                if (savedStatus.size() > 0) {
                    for (Map.Entry entry : (Set<Map.Entry>) savedStatus.entrySet()) {
                        this.chunkProgress.put(entry.getKey(), entry.getValue());
                    }
                }
                if (this.chunkProgress.size() == this.chunks.length) {
                    for (int chunk = 0; chunk < this.chunks.length; chunk++) {
                        this.totalDownloaded += (Integer) this.chunkProgress.get(chunk + 1);
                    }
                }
                // Ceiling division so the chunks cover every byte: 1001 bytes in 2 chunks gives
                // 501.
                this.chunkSize = this.contentLength % this.chunks.length == 0 ? this.contentLength / this.chunks.length : (this.contentLength / this.chunks.length) + 1;
            } else {
                // Any other status, or any failure above, reaches the caller as a
                // RuntimeException.
                throw new IllegalStateException("Unexpected response code " + this.connection.getResponseCode());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void onDownloadComplete() {
        try {
            DownloadStore.updateField(this.appName, this.context, Constants2.TABLE_NAME);
            // The temporary file is renamed before the archive check, which looks for the final
            // name.
            File copiedFile = finalizeFile();
            Thread.sleep(100);
            // Mode 1 notifies the UI handler with what 3 and the URL.
            if (this.mode == 1) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = this.url;
                AppContext.handler.sendMessage(msg);
            }
            Thread.sleep(500);
            if (retryCounts.get(this.url) == null) {
                retryCounts.put(this.url, 1);
            }
            // The final name is the temporary name without its trailing s.
            if (!ActivityHelper.isArchiveValid(this.context, ActivityHelper.getDownloadPath(this.downloadId) + "/" + this.fileName.substring(0, this.fileName.length() - 1))) {
                Thread.sleep(3000);
                // Trace: the first invalid result raises 1 to 2 and retries; the second raises it
                // to 3, resets it to 1 and deletes the file without retrying.
                int count = ((Integer) retryCounts.get(this.url)) + 1;
                retryCounts.put(this.url, count);
                if (count > 2) {
                    retryCounts.put(this.url, 1);
                    ActivityHelper.deleteDownloadedFile(this.fileName.substring(0, this.fileName.length() - 1), this.context, this.downloadId);
                    return;
                }
                retryDownload();
                return;
            }
            SyncScheduler.getInstance().reportEvent(this.context, this.downloadId, 2);
            // Records the finished download in table f only when a tag exists.
            if (this.notifyTag != null) {
                DownloadStore.insertEntries(this.url, this.appName, this.chunkProgress, this.downloadId, this.notifyTag, "f");
            }
            Intent installIntent = ActivityHelper.getInstallIntent(this.context, copiedFile, true);
            // The notification carries an install intent for the renamed file and is not removed
            // by clear-all.
            NetworkUtils.showNotification(android.R.drawable.stat_sys_download_done, this.context, Constants2.MSG_DOWNLOAD_DONE, this.downloadId, Notification.FLAG_NO_CLEAR, installIntent, this.notifyTag, -1);
        } catch (Exception e) {
        }
    }

    /**
     * Drops the trailing "s" of the temporary file name by renaming it.
     **/
    private File finalizeFile() {
        File finalFile = new File(ActivityHelper.getDownloadPath(this.downloadId) + "/" + this.fileName.subSequence(0, this.fileName.length() - 1));
        new File(ActivityHelper.getDownloadPath(this.downloadId) + "/" + this.fileName.subSequence(0, this.fileName.length())).renameTo(finalFile);
        return finalFile;
    }

    private void retryDownload() {
        try {
            // Deletes the finished file before asking for a new download.
            ActivityHelper.deleteDownloadedFile(this.fileName.substring(0, this.fileName.length() - 1), this.context, this.downloadId);
            Thread.sleep(2000);
            Object[] retryParams = new String[]{this.url, this.appName, String.valueOf(this.downloadId), this.notifyTag};
            // Mode 1 retries through the UI handler with what 4 and url, name, id and tag as
            // strings; other modes restart directly as a mode 2 download.
            if (this.mode == 1) {
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = retryParams;
                AppContext.handler.sendMessage(msg);
                return;
            }
            DownloadController.startDownloadThread(this.url, this.context, 2, this.appName, this.downloadId, this.notifyTag);
        } catch (Exception ex) {
        }
    }

    public int download(ProgressListener progressListener) {
        boolean active = true;
        try {
            URL remoteUrl = new URL(this.url);
            // 10: fresh download over the initial connection, 1: resume with ranged requests
            int currentMode = 10;
            // Saved progress that does not cover every chunk is reset to zero and read fresh over
            // the first connection (mode 10); a full set resumes with ranged requests (mode 1).
            if (this.chunkProgress.size() != this.chunks.length) {
                this.chunkProgress.clear();
                for (int i = 0; i < this.chunks.length; i++) {
                    this.chunkProgress.put(i + 1, 0);
                }
                this.totalDownloaded = 0;
            } else {
                currentMode = 1;
            }
            for (int chunk = 0; chunk < this.chunks.length; chunk++) {
                // Full chunks, or every chunk once the total reaches the content length, get no
                // thread and stay null.
                if (!(((Integer) this.chunkProgress.get(chunk + 1)) < this.chunkSize && this.totalDownloaded < this.contentLength)) {
                    this.chunks[chunk] = null;
                } else {
                    this.chunks[chunk] = new ChunkDownloader(this, remoteUrl, this.tempFile, this.chunkSize, (Integer) this.chunkProgress.get(chunk + 1), chunk + 1, this.connection, currentMode);
                    this.chunks[chunk].setPriority(7);
                    this.chunks[chunk].start();
                }
            }
            // Records the download in TABLE_NAME once the chunk threads are running.
            DownloadStore.updateField(this.appName, this.context, Constants2.TABLE_NAME);
            if (this.notifyTag != null) {
                DownloadStore.insertEntries(this.url, this.appName, this.chunkProgress, this.downloadId, this.notifyTag, Constants2.TABLE_NAME);
            }
            // Each pass waits a second, then stays active while any started chunk is unfinished.
            while (active) {
                Thread.sleep(1000);
                active = false;
                for (int i = 0; i < this.chunks.length; i++) {
                    if (this.chunks[i] != null && !this.chunks[i].isFinished()) {
                        if (this.chunks[i].getDownloadedBytes() == -1) {
                            // A failed chunk is restarted while retries are left
                            this.retriesLeft--;
                            // With 3 retries, the fourth failure across all chunks throws.
                            boolean canRetry = this.retriesLeft >= 0;
                            if (!canRetry) {
                                throw new IllegalStateException("Chunk " + (i + 1) + " failed");
                            }
                            // The retry always uses ranged mode 1 and resumes from the chunk's
                            // last saved count.
                            this.chunks[i] = new ChunkDownloader(this, remoteUrl, this.tempFile, this.chunkSize, (Integer) this.chunkProgress.get(i + 1), i + 1, this.connection, 1);
                            this.chunks[i].setPriority(7);
                            this.chunks[i].start();
                            active = true;
                        } else {
                            active = true;
                        }
                    }
                }
                if (progressListener != null) {
                    // Called once per pass with the current total.
                    progressListener.onProgress(this.totalDownloaded);
                }
            }
            // A cancelled or short download ends here without any completion handling.
            if (this.totalDownloaded == this.contentLength) {
                onDownloadComplete();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return this.totalDownloaded;
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Stores the value as given rather than adding it to the total.
     */
    protected synchronized void setTotalDownloaded(int total) {
        this.totalDownloaded = total;
    }

    /**
     * Updates memory and the store together so a later run can resume from this count.
     */
    protected synchronized void putChunkProgress(int chunkIndex, int bytes) {
        this.chunkProgress.put(chunkIndex, bytes);
        DownloadStore.updateStatus(this.url, chunkIndex, bytes);
    }

    /**
     * Polled by each chunk thread between reads.
     */
    public boolean isCancelled() {
        return this.cancelled;
    }
}
