package com.jaldara.lib.savefile.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的格式化。参数是Unix时间（秒）；大于1e11的值按毫秒处理。
 */
public class DateUtil {

	/**
	 * 日期和时分，如2014-05-01 10:00
	 */
	public static String converTime2(long time) {
		long millis = Math.abs(time) < 100000000000L ? time * 1000 : time;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
