/*
 * Process-wide registry of floating windows, keyed by each window class's simple name.
 * initWindowView only asks WindowViewService to build a window; the service constructs it and puts
 * a WindowViewBean into this map later. Until that happens, show, close and the other lookups do
 * nothing or return false. Two window classes with the same simple name would share one slot.
 */
package com.solsatra.market.ui.online.giftwindowview.impl;

import android.content.Context;
import android.content.Intent;

import com.solsatra.market.ui.online.giftwindowview.WindowView;
import com.solsatra.market.ui.online.giftwindowview.WindowViewBean;

import java.util.HashMap;
import java.util.Map;

public class WindowViewManager {
	private static WindowViewManager INSTANCE;
	private Map<String, WindowViewBean> windowViews = new HashMap<String, WindowViewBean>();
	private boolean isGiftWindownViewInited;
	@SuppressWarnings("unused")
	private GiftWindowView giftWindowView;

	private WindowViewManager(Context context) {
	}

	/**
	 * The first call creates the instance and later calls return it; the constructor ignores the
	 * context.
	 */
	public static WindowViewManager getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (WindowViewManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new WindowViewManager(context);
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * 初始化浮窗到map中
	 */
	public <T extends WindowView> void initWindowView(Context context, Class<T> clazz) {
		// Starts the service only when no bean is registered or the bean is marked not inited.
		// Repeated calls before registration each start it again, and the service's later put
		// replaces the earlier bean.
		if (windowViews != null && (windowViews.get(clazz.getSimpleName()) == null || !windowViews.get(clazz.getSimpleName()).isInited())) {
			Intent intent = new Intent(context, WindowViewService.class);
			intent.putExtra("clazz", clazz);
			context.startService(intent);
		}

	}

	/**
	 * 显示浮窗 args参数为自定义
	 */
	public <T extends WindowView> void show(Class<T> clazz, String... args) {
		WindowView windowView = getWindowView(clazz);
		if (windowView != null) {
			// The String array is passed straight through as the Object varargs, so
			// show(GiftWindowView.class, "A1", "text") yields code "A1" and description "text".
			windowView.setParams(args);
			windowView.show();
		}

	}

	/**
	 * 销毁浮窗
	 */
	public <T extends WindowView> void destoryView(Class<T> clazz) {
		WindowView windowView = getWindowView(clazz);
		if (windowView != null) {
			// Clears the flag and drops the entry before destroying the view, so a following
			// initWindowView starts the service again.
			windowViews.get(clazz.getSimpleName()).setInited(false);
			windowViews.remove(clazz.getSimpleName());
			windowView.destoryView();
		}
	}

	private <T extends WindowView> WindowView getWindowView(Class<T> clazz) {
		if (windowViews != null && windowViews.get(clazz.getSimpleName()) != null) {
			return windowViews.get(clazz.getSimpleName()).getWindowView();
		}
		return null;
	}

	/**
	 * 关闭浮窗
	 */
	public <T extends WindowView> void close(Class<T> clazz) {
		WindowView windowView = getWindowView(clazz);
		if (windowView != null) {
			if (isShowing(clazz)) {
				windowView.close();
			}
		}

	}

	/**
	 * 浮窗的显示状态
	 */
	public <T extends WindowView> boolean isShowing(Class<T> clazz) {
		WindowView windowView = getWindowView(clazz);
		if (windowView != null) {
			return windowView.isShowing();
		}

		return false;
	}

	/**
	 * 设置浮窗可移动状态
	 */
	public <T extends WindowView> void setMove(boolean flag, Class<T> clazz) {
		WindowView windowView = getWindowView(clazz);
		if (windowView != null) {
			windowViews.get(clazz.getSimpleName()).setPermissionMove(flag);
		}
	}

	/**
	 * 浮窗是否已经初始化
	 */
	public <T extends WindowView> boolean isWindownViewInit(Class<T> clazz){
		WindowView windowView=getWindowView(clazz);
		if(windowView==null){
			return false;
		}

		return windowViews.get(clazz.getSimpleName()).isInited();
	}

	/**
	 * 关闭所有开启的浮窗
	 */
	public void closeAll() {
		if(windowViews!=null){
			for(Map.Entry<String, WindowViewBean> entry:windowViews.entrySet()){
				WindowViewBean bean=windowViews.get(entry.getKey());
				// close removes no map entries, so iterating the live entry set is undisturbed;
				// getClass().getSimpleName() matches the key the service stored.
				if(bean.getWindowView().isShowing()){
					close(bean.getWindowView().getClass());
				}
			}
		}
		
	}
	
	public Map<String, WindowViewBean> getWindowViews() {
		return windowViews;
	}
}
