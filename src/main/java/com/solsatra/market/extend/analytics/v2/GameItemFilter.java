package com.solsatra.market.extend.analytics.v2;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.utils.CommonUtils;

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
		for (GameItem item : items) {
			if (!CommonUtils.isAppInstalled(context, item.getPackagename())) {
				result.add(item);
			}
		}
		return result;
	}
}
