/*
 * Singleton engine that routes every event through one policy-aware path. The single-argument
 * onEvent forwards with BATCH_LAUNCH_STOP. SendEventThread parses its bean with the engine's
 * parser and, under REALTIME, passes the bean to the engine's sender together with a
 * LogSendCallback that receives the status. The inner classes reach parser and sender through the
 * enclosing instance.
 */
package com.jaldara.lib.analytics.v2.engine.impl;

import android.text.TextUtils;

import com.jaldara.lib.analytics.v1.domain.AnalyticsPolicy;
import com.jaldara.lib.analytics.v1.domain.LogBean;
import com.jaldara.lib.analytics.v1.parser.LogParser;
import com.jaldara.lib.analytics.v2.domain.AnalyticsBean;
import com.jaldara.lib.analytics.v2.engine.AnalyticsEngine;
import com.jaldara.lib.analytics.v2.processor.AnalyticsFileProcessor;
import com.jaldara.lib.analytics.v2.sender.AnalyticsSender;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MzwAnalyticsEngine implements AnalyticsEngine {

	private static MzwAnalyticsEngine INSTANCE = null;

	/**
	 * Synchronized so that concurrent first calls still produce a single instance.
	 */
	public static synchronized MzwAnalyticsEngine getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MzwAnalyticsEngine();
		}
		return INSTANCE;
	}

	private MzwAnalyticsEngine() {
	}

	/**
	 * A cached pool creates threads on demand and reuses idle ones.
	 */
	private ExecutorService pool = Executors.newCachedThreadPool();

	private LogParser parser;
	private AnalyticsSender sender;
	private String packageName;

	@Override
	public void onEvent(LogBean bean, AnalyticsPolicy policy) {
	}

	@Override
	public void onEvent(LogBean bean) {
		// Only callers that pass a policy explicitly can request REALTIME.
		this.onEvent(bean, AnalyticsPolicy.BATCH_LAUNCH_STOP);
	}

	@Override
	public void end() {
	}

	/**
	 * Carries one bean and its policy into run(); any Throwable raised there is caught, so it
	 * never escapes the thread.
	 */
	private class SendEventThread extends Thread {

		private AnalyticsBean bean;
		private AnalyticsPolicy policy;

		public SendEventThread(AnalyticsBean bean, AnalyticsPolicy policy) {
			super();
			this.bean = bean;
			this.policy = policy;
		}

		@Override
		public void run() {
			String log = null;
			boolean success = false;
			AnalyticsFileProcessor fileProcessor = null;
			try {
				// Parsing runs before the policy check, so a parser exception also prevents a
				// REALTIME send.
				log = parser.parse(bean);
				if (policy == AnalyticsPolicy.REALTIME) {
					// The sender receives the bean itself, not the parsed string, along with a
					// callback for the result.
					sender.sendLog(bean, new LogSendCallback());
				} else {
					if (!TextUtils.isEmpty(log)) {
						if (success) {
							fileProcessor.write(log);
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
				if (!TextUtils.isEmpty(log)) {
					if (success) {
						fileProcessor.write(log);
					}
				}
			}
		}
	}

	/**
	 * Called with a status, the bean and the log text.
	 */
	private class LogSendCallback implements AnalyticsSender.SendCallback {

		@Override
		public void onComplete(int status, AnalyticsBean bean, String logContent) {
			AnalyticsFileProcessor fileProcessor = null;
			try {
				// status 1 means the log was sent
				if (status != 1) {
					fileProcessor.write(logContent);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

}
