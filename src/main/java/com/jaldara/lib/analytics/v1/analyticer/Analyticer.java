/*
 * Contract for an analytics backend: start prepares it with a policy, onEvent records one LogBean,
 * and end closes the session.
 */
package com.jaldara.lib.analytics.v1.analyticer;

import android.content.Context;

import com.jaldara.lib.analytics.v1.domain.AnalyticsPolicy;
import com.jaldara.lib.analytics.v1.domain.LogBean;

public interface Analyticer {

	/**
	 * 
	 * 记录一条统计事件
	 */
	void onEvent(Context context, LogBean logBean);
	
	
	void onEvent(Context context,LogBean baseLogBean, AnalyticsPolicy policy);

	void start(Context context,AnalyticsPolicy policy);

	void end(Context context);
}
