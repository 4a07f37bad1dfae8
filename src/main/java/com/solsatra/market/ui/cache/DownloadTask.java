/*
 * Runs one download on a background thread: run builds a MultiThreadDownloader for the stored URL
 * and target and drives it with a ProgressUpdater bound to this task. If that throws and the task
 * was not already on one connection, the task is handed back to DownloadStarter to run again with
 * one connection.
 */
package com.solsatra.market.ui.cache;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTask implements Runnable {
	Context context;
	int type;
	String label;

	/**
	 * Shared by all tasks and emptied by MultiThreadDownloader.finish, which removes the label,
	 * the label with a slash and the shortened-label keys when a download ends.
	 */
	public static Map progressByName = new HashMap();
	// downloaders started with a single connection
	public static List activeDownloaders = new ArrayList();

	String url;
	private String path;
	private File targetFile;
	/**
	 * Holds the downloader most recently created by any task; each run overwrites it.
	 */
	public static MultiThreadDownloader currentDownload;
	private int threads;
	private int attempts = 0;

	public DownloadTask(String url, File targetFile,
			Context context, 
			int threads, String name, 
			int type, 
			String label) {
		this.type = type;
		this.label = label;
		this.path = name;
		this.context = context;
		this.url = url;
		this.targetFile = targetFile;
		this.threads = threads;
	}

	public void run() {
		try {
			MultiThreadDownloader downloader = null;
			// Both branches pass 1 as the connection count, so there is always one worker thread.
			// The task's thread count travels only as the code argument, and only the one-thread
			// case is recorded in activeDownloaders.
			if (threads == 1) {
				downloader = currentDownload =
						new MultiThreadDownloader(this.context.getApplicationContext(),
								this.url, 
								this.targetFile, 
								1, 
								threads, 
								this.path, 
								this.type, 
								this.label);
				synchronized (activeDownloaders) {
					if (!activeDownloaders.contains(downloader)) {
						activeDownloaders.add(downloader);
					}
				}
			} else if (threads == 2) {
				downloader = currentDownload =
						new MultiThreadDownloader(this.context.getApplicationContext(), 
								this.url, 
								this.targetFile, 
								1, 
								threads, 
								this.path, 
								this.type, 
								this.label);
			}
			downloader.download(new ProgressUpdater(this));
		} catch (Exception e) {
			// start the download over once, on a single connection
			if (threads != 1) DownloadStarter.start2(this.url, 
					this.context, 
					1, 
					this.path, 
					this.type, 
					this.label);	
		}
	}
}
