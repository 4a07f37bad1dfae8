package com.jaldara.lib.analytics.v1.parser.impl;

import com.jaldara.lib.analytics.v1.annotation.LogEvent;
import com.jaldara.lib.analytics.v1.parser.LogParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the parsers that write a log as a row of values. collectEntry numbers the @LogEvent
 * fields of a log from 0: first the fields of the log's own class in @LogEvent order, then those
 * of its superclass, and so on up (so an event's own fields come before BaseLogBean's device
 * fields, and LogBean's time comes last).
 */
public abstract class SplitLogParser implements LogParser {

	protected HashMap<Integer, Entry> collectEntry(Object log) {
		final HashMap<Integer, Entry> map = new HashMap<Integer, Entry>();
		for (Class<?> clazz = log.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			final List<Field> fields = new ArrayList<Field>();
			for (Field field : clazz.getDeclaredFields()) {
				if (field.isAnnotationPresent(LogEvent.class)) {
					fields.add(field);
				}
			}
			Collections.sort(fields, new Comparator<Field>() {
				@Override
				public int compare(Field f1, Field f2) {
					return f1.getAnnotation(LogEvent.class).value() - f2.getAnnotation(LogEvent.class).value();
				}
			});
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					map.put(map.size(), new Entry(field.getName(), field.get(log)));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	public static class Entry {
		private String name;
		private Object value;

		public Entry(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		/**
		 * The value as text; null is "", and the row and line separators are blanked out.
		 */
		public String getValue() {
			if (value == null) {
				return "";
			}
			return String.valueOf(value).replace('\u0001', ' ').replace('\n', ' ').replace('\r', ' ');
		}
	}
}
