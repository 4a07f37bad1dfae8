package com.jaldara.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 读写应用默认的SharedPreferences。
 */
public class PreferencesUtils {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean loadPrefBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void savePrefBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int loadPrefInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void savePrefInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存过时返回null
	 */
	public static String loadPrefString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void savePrefString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
