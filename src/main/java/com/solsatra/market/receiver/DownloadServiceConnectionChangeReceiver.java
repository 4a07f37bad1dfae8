package com.solsatra.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.utils.GeneralUtils;
import com.solsatra.market.utils.GlobalResources;

/**
 * Connectivity changes seen by the download service: running downloads stop when the network
 * turns to mobile data while "download on Wi-Fi only" is set, and waiting downloads start again
 * once a usable network is back.
 */
public class DownloadServiceConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloadManager manager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
			if (manager == null || !GeneralUtils.isNetworkEnable(context)) {
				return;
			}
			boolean wifiOnly = Boolean.TRUE.equals(MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey()));
			if (wifiOnly && !GeneralUtils.isWifiEnable(context)) {
				if (manager.getRunningCount() > 0) {
					manager.stopAll();
				}
			} else {
				manager.runWaitItems();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
