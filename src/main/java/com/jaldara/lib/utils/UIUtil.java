package com.jaldara.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸和密度。initUIUtil之前读取的是系统默认的屏幕参数。
 */
public class UIUtil {

	private static UIUtil instance;

	private final int mScreenWidth;
	private final int mScreenHeight;
	private final float density;

	private UIUtil(DisplayMetrics dm) {
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		density = dm.density;
	}

	public static synchronized void initUIUtil(Context context) {
		instance = new UIUtil(context.getResources().getDisplayMetrics());
	}

	public static synchronized UIUtil getInstance() {
		if (instance == null) {
			instance = new UIUtil(Resources.getSystem().getDisplayMetrics());
		}
		return instance;
	}

	public int getmScreenWidth() {
		return mScreenWidth;
	}

	public int getmScreenHeight() {
		return mScreenHeight;
	}

	public float getDensity() {
		return density;
	}
}
