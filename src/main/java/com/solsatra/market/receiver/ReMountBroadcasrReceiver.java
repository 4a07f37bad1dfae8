/*
 * Responds to SD card eject and mount events. When SDCardUtils.have2Space holds, eject starts an
 * asynchronous unbind of all mounts and mount starts an asynchronous bind, using a config built
 * here on demand. On every mount event, regardless of space, each listener registered with
 * PcRebootMonitor is run; this is how PC reconnects deferred until the card is available get
 * resumed.
 */
package com.solsatra.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solsatra.market.extend.config.MzwDownloadConfig;
import com.solsatra.market.extend.config.MzwLanguageConfig;
import com.solsatra.market.extend.config.MzwNotifyDialogConfig;
import com.solsatra.market.extend.pchelper.PcRebootMonitor;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.installer.mount.Mount;
import com.jaldara.lib.log.MzwLogger;
import com.jaldara.lib.utils.SDCardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class ReMountBroadcasrReceiver extends BroadcastReceiver
{

	private Context mContext;

	private MzwConfig mConfig;

	private boolean configInited = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent)
	{
		MzwLogger.i(MzwLogger.MOUNT, "sdcard remount!");
		mContext = context;
		if (!GlobalResources.inited && !configInited)
		{
			initConfig();
		}
		// The have2Space check gates only the bind and unbind work. The PcRebootMonitor dispatch
		// below runs on any media-mounted event.
		if (SDCardUtils.have2Space(mContext))
		{
			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT))
			{
				Mount mounter = new Mount(mContext, mConfig);
				mounter.asyncUnbindAll();
			}
			else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
			{
				Mount mounter = new Mount(mContext, mConfig);
				mounter.asyncBindAll();
			}
		}
		/**
		 * pc通信，sdcard挂载启动pcReboot
		 */
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
		{

			// Each listener in the monitor map is run in iteration order on this broadcast thread.
			// A null map means there is nothing to run.
			Map<String, PcRebootMonitor.AppOperationListener> getmMonitorMap = PcRebootMonitor.getInstance()
					.getmMonitorMap();
			if (getmMonitorMap != null)
			{
				for (PcRebootMonitor.AppOperationListener v : getmMonitorMap.values())
				{
					v.AppOperation();
				}
			}
		}
	}

	/**
	 * This follows the same steps as the boot receiver's initConfig: choose the source, optionally
	 * override the airpush ids, add the three modules, then call init.
	 */
	private void initConfig()
	{
		mConfig = MzwConfig.getInstance();
		String src = MzwConfig.SRC_MZW;
		if (GlobalResources.INTERNATIONAL)
		{
			src = MzwConfig.SRC_INTERNATIONAL;
			try
			{
				String creativeid = MobclickAgent.getConfigParams(mContext, "airpush_creativeid");
				String campaignid = MobclickAgent.getConfigParams(mContext, "airpush_campaignid");
				if (!TextUtils.isEmpty(creativeid))
				{
					GlobalResources.AIRPUSH_CREATIVEID = creativeid;
				}
				if (!TextUtils.isEmpty(campaignid))
				{
					GlobalResources.AIRPUSH_CAMPAIGNID = campaignid;
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		mConfig.addConfig(new MzwNotifyDialogConfig(mContext, mConfig));
		mConfig.addConfig(new MzwDownloadConfig(mContext, mConfig));
		mConfig.addConfig(new MzwLanguageConfig(mContext, mConfig));
		mConfig.init(mContext, src);
		configInited = true;
	}
}
