/*
 * Callback that MultiThreadDownloader.download calls about once a second with the total bytes
 * written so far.
 */
package com.solsatra.market.ui.cache;

public interface ProgressListener {
	public void onProgress(int progress);
}
