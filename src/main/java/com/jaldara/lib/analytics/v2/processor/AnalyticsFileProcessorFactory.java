/*
 * Process-wide cache of file processors keyed by name. The first getInstance call fixes the tag
 * for the singleton's lifetime, and tags passed later are ignored. Processors are built
 * reflectively from CLAZZ through its (String, String) constructor, receiving the name and then
 * the tag, and each name maps to one instance.
 */
package com.jaldara.lib.analytics.v2.processor;

import com.jaldara.lib.analytics.v2.processor.impl.SimpleFileProcessor;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class AnalyticsFileProcessorFactory {

	private static AnalyticsFileProcessorFactory INSTANCE;

	private HashMap<String, AnalyticsFileProcessor> processors;

	private String tag;

	private static Class CLAZZ = SimpleFileProcessor.class;

	private AnalyticsFileProcessorFactory(String tag) {
		this.tag = tag;
		processors = new HashMap<String, AnalyticsFileProcessor>();
	}

	public static synchronized AnalyticsFileProcessorFactory getInstance(
			String tag) {
		if (INSTANCE == null) {
			INSTANCE = new AnalyticsFileProcessorFactory(tag);
		}
		return INSTANCE;
	}

	public void initFileProcessor(String[] fileNames) throws Throwable {
		// A null array does nothing, duplicate names reuse the cached processor, and the first
		// failure stops the loop.
		for (int i = 0; fileNames != null && i < fileNames.length; i++) {
			final String fileName = fileNames[i];
			getFileProcessor(fileName);
		}
	}

	/**
	 * Synchronized so that two threads asking for the same new name build only one processor.
	 */
	public synchronized AnalyticsFileProcessor getFileProcessor(String name)
			throws Throwable {
		AnalyticsFileProcessor afp = processors.get(name);
		if (afp == null) {
			// A missing constructor, or one that throws, propagates to the caller, and nothing is
			// cached for that name.
			final Constructor con = CLAZZ.getConstructor(String.class,
					String.class);
			afp = (AnalyticsFileProcessor) con.newInstance(name, tag);
			processors.put(name, afp);
		}
		return afp;
	}
}
