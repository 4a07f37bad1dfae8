/*
 * Holds a default AnalyticsPolicy in a single private field.
 */
package com.jaldara.lib.analytics.v2.domain;

import com.jaldara.lib.analytics.v1.domain.AnalyticsPolicy;

public class AnalyticsOptions {
	private AnalyticsPolicy defaultPolicy;
}
