package com.jaldara.lib.manager.domain;

import com.jaldara.lib.manager.DownloadLimiter;
import com.jaldara.lib.manager.listener.DownloadManagerListener;

/**
 * 下载管理器的参数
 */
public class DownloadOptions {

	/** 下载文件的保存目录 */
	public String downloadBasePath;

	/** 数据库加载的监听 */
	public DownloadManagerListener managerListener;

	/** 同时下载数的限制 */
	public DownloadLimiter limiter;

	/** 下载时保持屏幕唤醒 */
	public boolean keepWakelock;
}
