/*
 * Started service that turns a window class into a registered floating window. Each start intent
 * carries the class under "clazz". onStart calls the class's public constructor that takes a
 * Context, passing this service, then wraps the instance in a bean and stores it in
 * WindowViewManager's map under the class's simple name. Any failure, such as a missing
 * constructor, is printed and nothing is registered.
 */
package com.solsatra.market.ui.online.giftwindowview.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.solsatra.market.ui.online.giftwindowview.WindowView;
import com.solsatra.market.ui.online.giftwindowview.WindowViewBean;

import java.lang.reflect.Constructor;

public class WindowViewService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onStart(Intent intent, int startId) {

		if (intent != null) {
			Class<?> clazz = (Class<?>) intent.getSerializableExtra("clazz");
			if (clazz != null) {
				try {
					Constructor<WindowView> windowViewConstructor = (Constructor<WindowView>) clazz.getConstructor(Context.class);
					WindowView windowView = (WindowView) windowViewConstructor.newInstance(this);
					WindowViewBean bean = initBean(windowView);
					WindowViewManager.getInstance(this).getWindowViews().put(clazz.getSimpleName(), bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		super.onStart(intent, startId);
	}

	/**
	 * 初始化Bean
	 */
	private WindowViewBean initBean(WindowView windowView) {
		WindowViewBean windowViewBean = new WindowViewBean();
		windowViewBean.setWindowView(windowView);
		// Marked inited, movable and placed at 20,20; the inited flag is what initWindowView and
		// isWindownViewInit check.
		windowViewBean.setInited(true);
		windowViewBean.initWindowViewLocation(20, 20);
		windowViewBean.setPermissionMove(true);
		return windowViewBean;
	}

}
