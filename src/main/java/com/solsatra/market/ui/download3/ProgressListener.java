/*
 * Callback for a download's running byte total, called once per polling pass of
 * FileDownloader.download.
 */
package com.solsatra.market.ui.download3;

public interface ProgressListener {
    void onProgress(int i);
}
