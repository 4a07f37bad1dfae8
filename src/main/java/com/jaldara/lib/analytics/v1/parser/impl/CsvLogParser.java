package com.jaldara.lib.analytics.v1.parser.impl;

import java.util.HashMap;

public class CsvLogParser extends SplitLogParser {

	@Override
	public String parse(Object log) {
		final HashMap<Integer, Entry> map = super.collectEntry(log);
		final StringBuilder sb = new StringBuilder();
		for(int i = 0 ; i < map.size() ;i++){
			final Entry entry = map.get(i);
			sb.append(entry.getValue()).append("\u0001");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append("\n");
		return sb.toString();
	}

}
