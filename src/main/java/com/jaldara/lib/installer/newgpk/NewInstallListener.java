package com.jaldara.lib.installer.newgpk;

import com.jaldara.lib.installer.gpk.domain.Mainifest;

/**
 * 安装过程的监听，全部在主线程回调。onError的错误码见 InstallTools。
 */
public interface NewInstallListener<T> {

	/** 开始安装；silent 为是否用root静默安装 */
	void onPrepare(Boolean silent, T t);

	/** 数据包已校验完 */
	void verifyComplete(T t);

	/** 读出了数据包的清单；apkPath 为解出的APK */
	void onLoadAttributes(T t, Mainifest mainifest, String apkPath);

	/** 解压数据的进度：已解压总量、总量、当前文件大小、当前文件已解压 */
	void onProgress(Long progress, Long total, Long currentItemSize, Long currentItemLoaded, T t);

	/** 开始安装APK */
	void onInstallApk(T t);

	/** 已交给系统的安装界面（之后会收到 onSuccess(t, false)） */
	void onLaunchSystemInstall(T t);

	void onSuccess(T t, Boolean silent);

	void onError(Integer code, Throwable e, T t);

	void onCancel(T t);

	/** 安装队列有变化 */
	void notifyData();

	/**
	 * 一个安装出错后，是否接着安装排队中的下一个（有一个监听返回true即继续）
	 */
	boolean continueProcess();
}
