package com.jaldara.lib.installer.uninstall.impl;

import android.content.Context;

/**
 * 卸载一个应用
 */
public abstract class UninstallImpl {

	/** 卸载过程的监听，在主线程回调 */
	public interface AsyncUninstallListener {

		void onStart(String packageName, boolean isSilent);

		void onComplete(String packageName, boolean isSilent);

		void onError(String packageName, int errorCode);
	}

	protected final Context context;
	protected AsyncUninstallListener listener;

	public UninstallImpl(Context context) {
		this.context = context;
	}

	public void setListener(AsyncUninstallListener listener) {
		this.listener = listener;
	}

	/** 卸载包名为packageName的应用 */
	public abstract void excute(String packageName);
}
