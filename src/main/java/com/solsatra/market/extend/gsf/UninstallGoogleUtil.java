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
			if (info.sourceDir != null && info.sourceDir.startsWith("/system/")) {
				cmds.add("rm '" + info.sourceDir + "'");
			}
		}
		cmds.add("mount -o remount,ro /system");
		CmdUtils.executeRoot(cmds);
	}
}
