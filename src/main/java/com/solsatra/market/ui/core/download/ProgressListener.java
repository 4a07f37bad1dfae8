/*
 * Receives DownloadTask state changes from setState and the byte count of each chunk from
 * writeStream.
 */
package com.solsatra.market.ui.core.download;

public interface ProgressListener {
    void onStateChanged(final DownloadTask task, final int state);
    
    void onProgress(final DownloadTask task, final long bytes);
}
