package com.jaldara.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间的格式化。服务器给的是Unix时间（秒）；大于1e11的值按毫秒处理。
 */
public class DateUtil {

	private static final long DAY = 24L * 60 * 60 * 1000;

	static long toMillis(long time) {
		return Math.abs(time) < 100000000000L ? time * 1000 : time;
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
	}

	/**
	 * 日期和时分，如2014-05-01 10:00
	 */
	public static String converTime2(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * 日期，如2014.05.01
	 */
	public static String converTime4(long time) {
		return format("yyyy.MM.dd", time);
	}

	/**
	 * 月日和时分，如05-01 10:00
	 */
	public static String converTime6(long time) {
		return format("MM-dd HH:mm", time);
	}

	/**
	 * time所在的日期与今天相差的天数：0今天，正数为以后，负数为以前
	 */
	public static int isfutrueDay(long time) {
		// 四舍五入，避开夏令时造成的23/25小时的日子
		return (int) Math.round((startOfDay(toMillis(time)) - startOfDay(System.currentTimeMillis())) / (double) DAY);
	}

	private static long startOfDay(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
