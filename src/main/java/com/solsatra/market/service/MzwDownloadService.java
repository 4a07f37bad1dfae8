/*
 * A foreground service that hosts the download and install managers taken from GlobalResources.
 * onCreate initialises those resources if needed, registers a receiver for the package-scoped
 * download broadcast and a connectivity receiver, enters the foreground and creates a Wi-Fi lock.
 * The start action "<package>_start" runs waiting downloads and adjusts the lock. The action
 * "<package>_install" runs waiting installs. Broadcast operation -3 leaves the foreground once no
 * download is running. onDestroy releases the lock, clears notifications and ends the whole
 * process.
 */
package com.solsatra.market.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.solsatra.market.R;
import com.solsatra.market.receiver.DownloadServiceConnectionChangeReceiver;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.manager.listener.DownloadManagerListener;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class MzwDownloadService extends Service
{

	String TAG = "service";

	/**
	 * This static is set at the end of onCreate's receiver registration and cleared in onDestroy,
	 * so it is non-null only while the service is alive.
	 */
	public static MzwDownloadService INSTANCE = null;

	private final static int ID = 1001;

	@Override
	public void onLowMemory()
	{
		Log.d(TAG, "onLowMemory");
		super.onLowMemory();
	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args)
	{
		Log.d(TAG, "dump");
		super.dump(fd, writer, args);
	}

	@Override
	protected void finalize() throws Throwable
	{
		Log.d(TAG, "finalize");
		super.finalize();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	/**
	 * The receiver acts only once manager is set, and only operation -3 has an effect. Any
	 * Throwable, including a null action, is caught and printed.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context ctx, Intent intent)
		{

			if (manager != null)
			{
				try
				{
					if (intent.getAction().equals(getPackageName() + ".download.action.broadcast"))
					{
						int operation = intent.getIntExtra("operation", 0);
						switch (operation)
						{
							case -3:
								// leave foreground once no download is running
								int count = manager.getRunningCount();
								if (count == 0)
								{
									// Passing true also removes the foreground notification.
									stopForeground(true);
								}
								break;
							default:
								break;
						}

					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}

		}
	};
	private Notification notification;

	private NotificationManager nm;

	private DownloadManager manager;

	private InstallManager installManager;

	private DownloadServiceConnectionChangeReceiver connectionChangeReceiver;

	/**
	 * Each call replaces the stored notification with a new ongoing, non-clearable one whose text
	 * includes count. The content intent uses request code 0 and no flags, so repeated calls share
	 * one PendingIntent. SINGLE_TOP together with CLEAR_TOP reuses an existing main activity
	 * instead of stacking a new one.
	 */
	private Notification getNotification(int count)
	{

		notification = new Notification(R.drawable.mzw_notification_small_downloading, null, System.currentTimeMillis());

		// 定义Notification的各种属性
		RemoteViews view = new RemoteViews(getPackageName(), R.layout.mzw_notification_layout_progress);

		Intent intent = new Intent("com.solsatra.market.main");
		intent.putExtra("type", "download");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pt = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this, getResources().getString(R.string.app_name),
				getResources().getString(R.string.mzw_download_service_msg, String.valueOf(count)), pt);
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

		return notification;
	}

	public void stopAll()
	{
		try
		{
			if (manager != null)
			{
				manager.stopAll();
			}
			// stopSelf leads to onDestroy, which ends the process, so stopAll also terminates the
			// app after stopping downloads.
			stopSelf();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// getResource below depends on GlobalResources being initialised, which is why that
		// happens first. The listeners passed in ignore both callbacks.
		if (!GlobalResources.inited)
		{
			GlobalResources.initResources(this, new DownloadManagerListener()
			{
				@Override
				public void onDatabaseInitedError()
				{
				}

				@Override
				public void onDatabaseInited()
				{
				}
			}, new UpdateManager.UpdateListener()
			{
				@Override
				public void onUpdate()
				{

				}

			});
		}
		manager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		installManager = (InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(getPackageName() + ".download.action.broadcast");
		registerReceiver(receiver, filter);
		INSTANCE = this;

		// The connectivity receiver is created only once per service object, and it is registered
		// for CONNECTIVITY_ACTION just below.
		if (connectionChangeReceiver == null)
			connectionChangeReceiver = new DownloadServiceConnectionChangeReceiver();

		IntentFilter connChangeFilter = new IntentFilter();
		connChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(connectionChangeReceiver, connChangeFilter);
		// protectedDownload creates mWifiLock. onCreate always precedes onStartCommand, so the
		// lock exists before the start action reads it.
		protectedDownload();
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d(TAG, "onStartCommand");
		// A sticky restart can deliver a null intent. Returning early avoids reading its action.
		if (intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();

		if (action.equals(getPackageName() + "_start"))
		{
			if (manager == null)
			{
				manager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
			}
			// Held with no running downloads, the lock is released; not held, it is acquired; held
			// with downloads, it is kept. The count is read after runWaitItems has started waiting
			// items, so they run under the lock.
			manager.runWaitItems();
			if (mWifiLock.isHeld() && manager.getRunningCount() == 0)
			{
				mWifiLock.release();
			}
			else if (!mWifiLock.isHeld())
			{
				mWifiLock.acquire();
			}
		}
		// This is a separate if rather than an else-if. Only one branch can match, because the two
		// action strings differ.
		if (action.equals(getPackageName() + "_install"))
		{
			Log.i("mzw_installer", "service onStart");
			if (installManager == null)
			{
				installManager = (InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
			}
			installManager.runWaitItems();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private WifiManager.WifiLock mWifiLock;

	private void protectedDownload()
	{
		// Foreground state with notification id 1 and an empty Notification raises the process's
		// priority for the service's whole lifetime.
		startForeground(1, new Notification());
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The lock is created here but not acquired. WifiLock is reference-counted by default, and
		// onStartCommand acquires only when the lock is not held, so the count never goes above
		// one.
		mWifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
	}

	private void exitProtectedRes()
	{
		if (mWifiLock != null && mWifiLock.isHeld())
			mWifiLock.release();
		// onDestroy calls this method, so stopSelf also runs while the service is already being
		// destroyed.
		stopSelf();
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		try
		{
			unregisterReceiver(receiver);
			nm.cancelAll();
			exitProtectedRes();
			INSTANCE = null;

			// 友盟统计关闭
			MobclickAgent.onKillProcess(this);
			stopForeground(true);
			// System.exit stops the VM, so killProcess and the connectivity unregister below run
			// only if exit throws.
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (connectionChangeReceiver != null)
		{
			try
			{
				unregisterReceiver(connectionChangeReceiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
