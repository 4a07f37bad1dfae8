/*
 * Starts a download when the device is online: it notifies the Dispatcher, builds a DownloadTask
 * and runs it on a new thread; offline, it only shows a toast. Type 11111 writes to
 * Connectivity.fixedDirectory with no queue entry and no notification. Every other type is added
 * to ImageLoader2.activeQueue, gets a progress notification with id 100, and writes to the
 * directory AppInfo2 picks for that type.
 */
package com.solsatra.market.ui.cache;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solsatra.market.ui.overlay.Dispatcher;
import com.solsatra.market.ui.overlay.NetworkUtils;
import com.solsatra.market.ui.overlay.util.AppInfo2;
import com.solsatra.market.ui.overlay.util.Connectivity;
import com.solsatra.market.ui.overlay.util.Constants2;

import java.util.HashMap;
import java.util.Map;

public class DownloadStarter {
	private static Map pendingDownloads = new HashMap();
	public static Map activeDownloads = new HashMap();

	/**
	 * threshold becomes the task's connection count, and DownloadTask builds a downloader only for
	 * 1 or 2.
	 */
	public static void start2(String downloadUrl, Context context, int threshold, String name, int type, String label) {

		boolean online = Connectivity.isOnline(context);

		if(online){
			Dispatcher.getInstance().dispatch(context, type, 1);

			DownloadTask task;
			// type 11111 goes to a fixed location without a notification
			if(type == 11111){
				task = new DownloadTask(downloadUrl,
						Connectivity.fixedDirectory,
						context,
						threshold,
						name,
						type,
						label);
			} else {
				// insert as active
				ImageLoader2.activeQueue.add(downloadUrl);
				// show notification
				NetworkUtils.showNotification(	android.R.drawable.stat_sys_download, 
						context, 
						Constants2.NOTIFY_DOWNLOADING, 
						100, 
						Notification.FLAG_AUTO_CANCEL, 
						new Intent(), 
						label, 
						0);
				// start a new download thread
				task = new DownloadTask(downloadUrl,
						AppInfo2.getDirectory(type),
						context,
						threshold,
						name,
						type,
						label);
			}

			new Thread(task).start();
		} else {
			Toast.makeText(context, Constants2.MSG_NO_NETWORK,
					Toast.LENGTH_LONG).show();

		}
	}
}
