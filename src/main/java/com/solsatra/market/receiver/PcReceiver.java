/*
 * Links the PC helper connection to system broadcasts. A restart action reconnects through
 * sendMsg2Service. If the SD card is not mounted yet, that call is deferred by registering a
 * listener with PcRebootMonitor under the key "isSDCardMouted", which the remount receiver runs on
 * a later media-mounted event. A disconnect action sends code 1 to the socket wrapper, or opens
 * Splash when no wrapper exists. Package add and remove events rebuild the locally stored
 * installed-app list.
 */
package com.solsatra.market.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.solsatra.market.extend.pchelper.PcRebootMonitor;
import com.solsatra.market.extend.pchelper.SocketWraper;
import com.solsatra.market.extend.pchelper.data.AppListLocalData;
import com.solsatra.market.ui.PcConnect;
import com.solsatra.market.ui.Splash;
import com.jaldara.lib.utils.SDCardUtils;

import java.util.List;

public class PcReceiver extends BroadcastReceiver
{
	private static final String ACTION_RESTART_SOCKET = "com.jaldara.market.pc.action.RESTART";
	private static final String ACTION_CLOSE_SOCKET = "com.jaldara.market.pc.action.status.disconnect";
	private static final String TAG = PcReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.i(TAG, action);
		if (ACTION_RESTART_SOCKET.equals(action))
		{
			if (SDCardUtils.isSDCardMouted())
			{
				sendMsg2Service(context);
			}
			else
			{
				// wait until the sdcard is mounted before reconnecting
				PcRebootMonitor.getInstance().register(new PcRebootMonitor.AppOperationListener()
				{

					@Override
					public void AppOperation()
					{
						sendMsg2Service(context);
					}
				}, "isSDCardMouted");

			}
		}
		else if (ACTION_CLOSE_SOCKET.equals(action))
		{

			// When SocketWraper.isNull() is true, Splash is started carrying extra 1 in place of a
			// message. Otherwise message 1 goes through the wrapper, and Splash is brought forward
			// only if PcConnect is currently on top of this app's task.
			if (SocketWraper.isNull())
			{
				Intent i = new Intent();
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// Activity, and startActivity from it fails without the flag.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context, Splash.class);
				i.putExtra("activity_to_service_msg", 1);
				context.startActivity(i);
			}
			else
			{
				SocketWraper pcHelper = SocketWraper.getInstance(context);
				Message msg = Message.obtain(null, 1);
				pcHelper.sendMsg(msg, context);

				if (isTopActivity(context, PcConnect.class))
				{
					Intent i = new Intent();
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setClass(context, Splash.class);
					context.startActivity(i);
				}
			}

		}
		else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action))
		{
			initLocalData(context);
		}
	}

	/**
	 * This mirrors the disconnect branch with code 0. PcConnect is started with extra 0 when
	 * SocketWraper.isNull() is true; otherwise a Message with what = 0 is sent through the
	 * existing wrapper.
	 */
	private void sendMsg2Service(final Context context)
	{
		if (SocketWraper.isNull())
		{
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context, PcConnect.class);
			i.putExtra("activity_to_service_msg", 0);
			context.startActivity(i);
		}
		else
		{
			SocketWraper pcHelper = SocketWraper.getInstance(context);
			Message msg = Message.obtain(null, 0);
			pcHelper.sendMsg(msg, context);
		}
	}

	/**
	 * 判断本应用第一个任务最前面显示的是否是某个ACTIVITY
	 * 
	 * @param context
	 *            上下文
	 * @param activityClass
	 *            要检查的ACTIVITY
	 * @return 是否显示在最前面
	 */
	private boolean isTopActivity(Context context, Class<PcConnect> activityClass)
	{
		try
		{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Up to 100 tasks are fetched, but only the first task whose top activity belongs to
			// this package is compared, because the loop returns on it. A null or empty list, no
			// matching task, or any Throwable all yield false.
			List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(100);
			if (taskInfos != null && taskInfos.size() > 0)
			{
				for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfos)
				{
					String packageName = runningTaskInfo.topActivity.getPackageName();
					if (packageName.equals(context.getPackageName()))
					{
						String className = runningTaskInfo.topActivity.getClassName();
						return className.equals(activityClass.getName());
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 初始化本地已安装列表数据
	 */
	private void initLocalData(Context context)
	{
		// The list location is a fixed absolute path, so the same file is rebuilt on every package
		// add or remove.
		AppListLocalData localdata = AppListLocalData.getInstance(context, "/mnt/sdcard/jaldara/market/applist");
		localdata.init();
	}

}
