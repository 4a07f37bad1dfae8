package com.solsatra.market.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.utils.GeneralUtils;
import com.solsatra.market.utils.DownloadDialogFactory;
import com.solsatra.market.utils.GlobalResources;

/**
 * Connectivity changes seen by a screen (registered by the activity in onResume): with downloads
 * in the list it tells the user when the network is lost (dialog 3) or when it turns to mobile
 * data while "download on Wi-Fi only" is set (dialog 14; the download service stops them).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Registering delivers the last (sticky) state at once; only real changes are told.
		if (isInitialStickyBroadcast() || !(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		try {
			DownloadManager manager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
			if (manager == null || manager.getCount() == 0) {
				return;
			}
			if (!GeneralUtils.isNetworkEnable(activity)) {
				DownloadDialogFactory.getInstance(activity).showDialog(3);
			} else if (!GeneralUtils.isWifiEnable(activity)
					&& Boolean.TRUE.equals(MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey()))) {
				DownloadDialogFactory.getInstance(activity).showDialog(14);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
