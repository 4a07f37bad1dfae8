/*
 * Serialises any log object to JSON with Gson, creating a fresh Gson instance on every parse call.
 */
package com.jaldara.lib.analytics.v1.parser.impl;

import com.google.gson.Gson;
import com.jaldara.lib.analytics.v1.parser.LogParser;

public class JSONLogParser implements LogParser {

	@Override
	public String parse(Object log) {
		final Gson gson = new Gson();
		return gson.toJson(log);
	}

}
