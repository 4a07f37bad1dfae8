/*
 * Turns a byte count into a percentage for one DownloadTask, stores it in
 * DownloadTask.progressByName and refreshes the shared notification with id 100; type 11111
 * downloads are skipped.
 */
package com.solsatra.market.ui.cache;

import android.app.Notification;
import android.content.Intent;

import com.solsatra.market.ui.overlay.NetworkUtils;
import com.solsatra.market.ui.overlay.util.Constants2;

class ProgressUpdater implements ProgressListener {
	final DownloadTask task;

	ProgressUpdater(DownloadTask downloadTask) {
		this.task = downloadTask;
	}

	public void onProgress(int downloadedBytes) {
		try {
			if (this.task.type != 11111){
				// Uses the size cached in DownloadThread.fileSizes for this URL, or 0 when none is
				// cached; for example, 250000 of 1000000 bytes gives p = 25.
				float percent = (DownloadThread.fileSizes.get(this.task.url) != null) ? 
						(float)(downloadedBytes) / (((Integer)DownloadThread.fileSizes.get(this.task.url)).intValue()) : 0;
				int p = (int) (percent * 100);
				
				if(task.label.length() <= 4){
					DownloadTask.progressByName.put(task.label + "/", p + "%:");
				} else {
					DownloadTask.progressByName.put(task.label.substring(0, 4) + "../", p + "%:");
				}
				
				NetworkUtils.showNotification(	android.R.drawable.stat_sys_download, 
						this.task.context, 
						Constants2.NOTIFY_DOWNLOADING, 
						100, 
						Notification.FLAG_AUTO_CANCEL, 
						new Intent(), 
						task.label, 
						p);	
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}
