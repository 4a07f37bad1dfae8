/*
 * Runs on boot completion. It builds the shared MzwConfig when neither GlobalResources nor this
 * instance has initialised it. It then waits five seconds on a background thread and calls
 * Mount.bindAll, so onReceive itself returns at once.
 */
package com.solsatra.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solsatra.market.extend.config.MzwDownloadConfig;
import com.solsatra.market.extend.config.MzwLanguageConfig;
import com.solsatra.market.extend.config.MzwNotifyDialogConfig;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.installer.mount.Mount;
import com.jaldara.lib.log.MzwLogger;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.manager.listener.DownloadManagerListener;
import com.umeng.analytics.MobclickAgent;

public class ReBootBroadcasrReceiver extends BroadcastReceiver
{

	private Context mContext;

	private MzwConfig mConfig;

	private DownloadManagerListener initDatabaseListener = new DownloadManagerListener()
	{

		@Override
		public void onDatabaseInitedError()
		{
		}

		@Override
		public void onDatabaseInited()
		{
		}

	};
	private UpdateManager.UpdateListener updatelistener = new UpdateManager.UpdateListener()
	{

		@Override
		public void onUpdate()
		{
		}

	};
	/**
	 * The flag belongs to this receiver object, so it only stops a repeat initConfig within the
	 * same instance. GlobalResources.inited is the guard that spans the process.
	 */
	private boolean configInited = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		MzwLogger.i(MzwLogger.MOUNT, "reboot mount!");
		mContext = context;
		// If GlobalResources.inited is already true, initConfig is skipped and mConfig keeps its
		// current value, which is null on a fresh instance; that value is what Mount receives
		// below.
		if (!GlobalResources.inited && !configInited)
		{
			initConfig();
		}
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			final Mount mounter = new Mount(mContext, mConfig);
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						// The five-second pause runs on the new thread, not the broadcast thread.
						// An interrupt during the sleep skips bindAll entirely.
						Thread.sleep(5000);
						mounter.bindAll();
						System.out.println("reboot asyncBindAll!");
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void initConfig()
	{

		mConfig = MzwConfig.getInstance();
		// SRC_MZW is the default. International builds switch to SRC_INTERNATIONAL and overwrite
		// the two airpush ids with Umeng online parameters only when those are non-empty. Any
		// Throwable leaves the existing ids untouched.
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
		// All three config modules are added before init(mContext, src) is called, and
		// configInited is set only after init returns without throwing.
		mConfig.addConfig(new MzwNotifyDialogConfig(mContext, mConfig));
		mConfig.addConfig(new MzwDownloadConfig(mContext, mConfig));
		mConfig.addConfig(new MzwLanguageConfig(mContext, mConfig));
		mConfig.init(mContext, src);
		configInited = true;
	}
}
