/*
 * Android service that refuses binding by returning null from onBind.
 */
package com.jaldara.lib.analytics.v2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AnalyticsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
