/*
 * Dispatch choices for an event: the engine hands REALTIME events to the sender, and the other
 * value is not sent.
 */
package com.jaldara.lib.analytics.v1.domain;

public enum AnalyticsPolicy {
	REALTIME,//实时发送
	BATCH_LAUNCH_STOP
}
