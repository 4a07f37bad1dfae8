package com.jaldara.lib.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 通过PackageManager查询已安装的应用。
 */
public class SystemApiUtil {

	public static boolean isAppInstall(PackageManager pm, String packageName) {
		return getPackageInfo(pm, packageName) != null;
	}

	/**
	 * 已安装应用的versionCode，未安装时为-1
	 */
	public static int versionCode(PackageManager pm, String packageName) {
		PackageInfo info = getPackageInfo(pm, packageName);
		return info == null ? -1 : info.versionCode;
	}

	/**
	 * 已安装应用的名称，未安装时为包名
	 */
	public static String queryAppName(PackageManager pm, String packageName) {
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return String.valueOf(pm.getApplicationLabel(info));
		} catch (Exception e) {
			return packageName;
		}
	}

	private static PackageInfo getPackageInfo(PackageManager pm, String packageName) {
		if (packageName == null) {
			return null;
		}
		try {
			return pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
