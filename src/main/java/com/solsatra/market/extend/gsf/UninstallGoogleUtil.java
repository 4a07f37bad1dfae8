package com.solsatra.market.extend.gsf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jaldara.lib.utils.CmdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the Google services through su: each installed Google package is uninstalled, and its
 * APK is deleted when it sits in /system (with /system remounted writable meanwhile). A reboot
 * completes the removal.
 */
public class UninstallGoogleUtil {

	private static final String[] PACKAGES = { "com.android.vending", "com.google.android.gms",
			"com.google.android.gsf.login", "com.google.android.gsf" };

	public static void uninstallAll(Context context) {
		PackageManager pm = context.getPackageManager();
		List<String> cmds = new ArrayList<String>();
		cmds.add("mount -o remount,rw /system");
		for (String packageName : PACKAGES) {
			ApplicationInfo info;
			try {
				info = pm.getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			cmds.add("pm uninstall " + packageName);
			String apkPath = info.sourceDir;
			if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				try {
					apkPath = pm.getApplicationInfo(packageName, PackageManager.MATCH_FACTORY_ONLY).sourceDir;
				} catch (PackageManager.NameNotFoundException e) {
					// keep the installed path
				}
			}
			if (apkPath != null && apkPath.startsWith("/system/")) {
				cmds.add("rm '" + apkPath + "'");
			}
		}
		cmds.add("mount -o remount,ro /system");
		CmdUtils.executeRoot(cmds);
	}
}
