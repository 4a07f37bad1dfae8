package com.jaldara.lib.analytics.v2.sender;

import com.jaldara.lib.analytics.v2.domain.AnalyticsBean;

/**
 * Sends one event at once (REALTIME policy) and reports the outcome.
 */
public interface AnalyticsSender {

	public void sendLog(AnalyticsBean bean, SendCallback callback);

	public interface SendCallback {
		/**
		 * @param status 1 when the server took the log
		 * @param logContent the parsed log, to be stored again when not sent
		 */
		public void onComplete(int status, AnalyticsBean bean, String logContent);
	}
}
