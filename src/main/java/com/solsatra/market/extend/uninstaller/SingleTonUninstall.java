package com.solsatra.market.extend.uninstaller;

import android.content.Context;

import com.jaldara.lib.installer.uninstall.impl.UninstallAndDeleteData;
import com.jaldara.lib.installer.uninstall.impl.UninstallImpl;

/**
 * Hands out the uninstaller of the app: one that removes the package (su pm uninstall when root
 * and silent install are on, else the system dialog) and its game data. Each call gives a fresh
 * uninstaller, so a listener or auto-install flag set by one caller does not reach another.
 */
public class SingleTonUninstall {

	private static SingleTonUninstall INSTANCE;

	private SingleTonUninstall() {
	}

	public static synchronized SingleTonUninstall getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SingleTonUninstall();
		}
		return INSTANCE;
	}

	public UninstallImpl getUnInstall(Context context) {
		return new UninstallAndDeleteData(context);
	}
}
