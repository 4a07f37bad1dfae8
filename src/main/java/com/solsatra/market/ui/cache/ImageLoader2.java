/*
 * Holds static download queues shared across the package and starts image and file fetches on new
 * threads. activeQueue lists URLs now downloading. pendingQueue maps a URL to a String array of
 * URL, preference key, type and label, which MultiThreadDownloader.finish reads to start the next
 * download.
 */
package com.solsatra.market.ui.cache;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader2 {
	
	// static settings
	public static Map imageCache = new HashMap();
	public static Map pendingQueue = new HashMap();
	public static List activeQueue = new ArrayList(); 
	public static List finishedQueue = new ArrayList();
	
	/**
	 * Used only to download images.
	 */
	public void loadImage(final String url, 
			final int position, 
			final Handler h) {
		if (url != null) {
			// A null url starts nothing, and the handler gets no message.
			new Thread(new ImageLoadTask(this, url, position, h)).start();
		}
	}
	
	/**
	 * Downloads a file on a background thread.
	 */
	public void downloadFile(final String downloadUrl, 
			final String localName,
			final Handler h) {
		new Thread(new FileDownloadTask(this, downloadUrl, localName, h)).start();
	}
}
