/*
 * An unbound service that forwards analytics commands to an MzwAnalytics engine. onCreate builds
 * the engine from the stats URL, the package name and every AnalyticsType constant whose name
 * begins with ROOT. Each onStartCommand then reads the "operation" extra: it starts a session with
 * BATCH_LAUNCH_STOP, ends it, or records a LogBean event, using the sender's policy when one is
 * supplied.
 */
package com.solsatra.market.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solsatra.market.extend.analytics.v2.AnalyticsType;
import com.jaldara.lib.analytics.v1.analyticer.Analyticer;
import com.jaldara.lib.analytics.v1.analyticer.impl.MzwAnalytics;
import com.jaldara.lib.analytics.v1.domain.AnalyticsPolicy;
import com.jaldara.lib.analytics.v1.domain.LogBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LogService extends Service
{

	private Analyticer engine;

	private AnalyticsPolicy policy;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{
			// If getInstance throws, engine stays null. Every later operation then fails inside
			// onStartCommand's catch block and is only printed.
			policy = AnalyticsPolicy.BATCH_LAUNCH_STOP;
			engine = MzwAnalytics.getInstance("http://stats.example/tongji.php", getPackageName(), getNumbers());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * getFields returns public fields, including inherited ones, and get(null) reads each as a
	 * static String. Any failure, such as a non-static or non-String ROOT field, discards
	 * everything collected so far and returns an empty array.
	 */
	private String[] getNumbers()
	{
		String[] ret = null;
		try
		{
			// collect the values of all AnalyticsType constants whose name starts with ROOT
			Field[] fs = AnalyticsType.class.getFields();
			List<String> list = new ArrayList<String>();
			for (int i = 0; fs != null && i < fs.length; i++)
			{
				if (fs[i].getName().startsWith("ROOT"))
				{
					list.add((String) fs[i].get(null));
				}
			}

			ret = (String[]) list.toArray(new String[] { });
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			ret = new String[] { };
		}
		return ret;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			// -3: launch, -2: stop, -1: log an event
			int operation = intent.getIntExtra("operation", 0);
			if (operation == -3)
			{
				engine.start(this, policy);
			}
			else if (operation == -2)
			{
				engine.end(this);
			}
			else if (operation == -1)
			{
				LogBean bean = (LogBean) intent.getSerializableExtra("logbean");

				// This local policy shadows the field. When the extra is missing or fails the cast
				// it stays null, and the event is logged through the two-argument onEvent.
				AnalyticsPolicy policy = null;
				try
				{
					policy = (AnalyticsPolicy) intent.getSerializableExtra("policy");
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				if (policy != null)
				{
					engine.onEvent(this, bean, policy);
				}
				else
				{
					engine.onEvent(this, bean);
				}

				Log.i("mzw_send_ana", "log event " + engine);

			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		// A null intent, as delivered on a sticky restart, throws at getIntExtra and is caught
		// above, so the result is still the superclass's default.
		return super.onStartCommand(intent, flags, startId);
	}

}
