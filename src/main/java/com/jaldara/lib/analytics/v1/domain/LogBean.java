package com.jaldara.lib.analytics.v1.domain;

import com.jaldara.lib.analytics.v1.annotation.LogEvent;

import java.io.Serializable;

/**
 * One analytics event. The number names the log file and upload group it belongs to; the engine
 * stamps the time just before the bean is parsed. Fields marked with @LogEvent are written by the
 * parsers (see SplitLogParser for the order).
 */
public class LogBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String number;

	@LogEvent(0)
	protected long time;

	public LogBean(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
