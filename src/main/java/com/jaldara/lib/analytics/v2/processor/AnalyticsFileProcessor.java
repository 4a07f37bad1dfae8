/*
 * Operations the factory's cached processors offer: read, write, delete and close on text content.
 */
package com.jaldara.lib.analytics.v2.processor;

public interface AnalyticsFileProcessor {
	public String read();

	public void delete();

	public void write(String content);

	public void close();
}
