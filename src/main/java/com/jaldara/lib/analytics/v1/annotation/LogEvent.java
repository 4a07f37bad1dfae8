/*
 * Marks a field with a single int value; runtime retention lets code read that value through
 * reflection while running.
 */
package com.jaldara.lib.analytics.v1.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LogEvent {
	public int value();
}
