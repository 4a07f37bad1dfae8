package com.jaldara.lib.manager.checker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jaldara.lib.DownloadTools;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.manager.ManagerBean;

import java.io.File;

/**
 * 检查保存目录和剩余空间、网络是否连通，以及“仅在WiFi下下载”的设置
 */
public class DownloadCheckerImpl implements DownloadChecker {

	@Override
	public int check(Context context, ManagerBean bean) {
		File file = new File(bean.getItem().getSavePath());
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return DownloadTools.ERROR_SDCARD_NOTFOUND;
			}
			return DownloadTools.ERROR_SDCARD_MKDIRS;
		}
		long need = bean.getSize() - (file.exists() ? file.length() : 0);
		if (dir != null && need > 0 && dir.getUsableSpace() < need) {
			return DownloadTools.ERROR_SDCARD_NOTENOUGH;
		}

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return DownloadTools.ERROR_NETWORK_DENIED;
		}
		Object wifiOnly = MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey());
		if (Boolean.TRUE.equals(wifiOnly) && info.getType() != ConnectivityManager.TYPE_WIFI) {
			return DownloadTools.ERROR_NETWORK_DENIED;
		}
		return 0;
	}
}
