package com.solsatra.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.ManagerBean;
import com.solsatra.market.extend.akeycategories.dao.InstallGamePreferences;
import com.solsatra.market.utils.AutoDelQueue;
import com.solsatra.market.utils.GlobalResources;

/**
 * Package added/removed while the main screen lives (registered by MainActivity). An install ends
 * the wait of the download records queued for auto-delete, and a game the market downloaded joins
 * the "My games" category; a removed package leaves it.
 */
public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		String packageName = data == null ? null : data.getSchemeSpecificPart();
		if (packageName == null) {
			return;
		}
		try {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				AutoDelQueue.getInstance().take();
				if (isDownloaded(packageName)) {
					new InstallGamePreferences(context).addGame(packageName);
				}
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				new InstallGamePreferences(context).removeGame(packageName);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private boolean isDownloaded(String packageName) {
		DownloadManager manager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		for (int i = 0; manager != null && i < manager.getHistoryCount(); i++) {
			ManagerBean bean = manager.getHistoryBeanByIndex(i);
			if (bean != null && packageName.equals(bean.getItem().getPackagename())) {
				return true;
			}
		}
		return false;
	}
}
