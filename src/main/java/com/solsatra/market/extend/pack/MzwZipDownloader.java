package com.solsatra.market.extend.pack;

/**
 * Keeps the zip download in progress, if any: getHandler is its handler while it runs (null
 * otherwise) and cancel stops it. (The GSF tool itself downloads its zip through the library's
 * DownloaderFactory, so in this app nothing is running here.)
 */
public class MzwZipDownloader {

	private static MzwZipDownloader INSTANCE;

	private FileHttpResponseHandler handler;

	private MzwZipDownloader() {
	}

	public static synchronized MzwZipDownloader getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MzwZipDownloader();
		}
		return INSTANCE;
	}

	public synchronized FileHttpResponseHandler getHandler() {
		return handler;
	}

	public synchronized void cancel() {
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
	}
}
