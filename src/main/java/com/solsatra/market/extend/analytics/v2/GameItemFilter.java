package com.solsatra.market.extend.analytics.v2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jaldara.lib.datainterface.domain.GameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters game lists against the apps on the device.
 */
public class GameItemFilter {

	private static GameItemFilter INSTANCE;

	private GameItemFilter() {
	}

	public static synchronized GameItemFilter getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GameItemFilter();
		}
		return INSTANCE;
	}

	/**
	 * The items whose package is not installed, in their order.
	 */
	public List<GameItem> FilterByLocalIsInstall(ArrayList<GameItem> items, Context context) throws PackageManager.NameNotFoundException {
		List<GameItem> result = new ArrayList<GameItem>();
		if (items == null) {
			return result;
		}
		PackageManager pm = context.getPackageManager();
		for (GameItem item : items) {
			String packagename = item.getPackagename();
			boolean installed = false;
			if (!TextUtils.isEmpty(packagename)) {
				try {
					pm.getPackageInfo(packagename, 0);
					installed = true;
				} catch (PackageManager.NameNotFoundException e) {
					installed = false;
				}
			}
			if (!installed) {
				result.add(item);
			}
		}
		return result;
	}
}
