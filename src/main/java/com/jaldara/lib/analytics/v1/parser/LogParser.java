/*
 * Turns any log object into one string, leaving the text format to each implementation.
 */
package com.jaldara.lib.analytics.v1.parser;

public interface LogParser {
	String parse(Object log);
}
