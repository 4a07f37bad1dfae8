package com.jaldara.lib.analytics.v2.domain;

import com.jaldara.lib.analytics.v1.domain.BaseLogBean;

/**
 * An event of the v2 engine: a BaseLogBean that the engine parses, stores and sends.
 */
public class AnalyticsBean extends BaseLogBean {

	private static final long serialVersionUID = 1L;

	public AnalyticsBean(String number, int softwareversion) {
		super(number, softwareversion);
	}
}
