/*
 * Contract for accepting analytics events, either with an explicit dispatch policy or the
 * implementation's default, plus an end call.
 */
package com.jaldara.lib.analytics.v2.engine;

import com.jaldara.lib.analytics.v1.domain.AnalyticsPolicy;
import com.jaldara.lib.analytics.v1.domain.LogBean;

public interface AnalyticsEngine {

	public void onEvent(LogBean event, AnalyticsPolicy policy);

	public void onEvent(LogBean event);

	public void end();

}
