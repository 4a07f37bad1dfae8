package com.jaldara.lib.manager;

/**
 * 同时下载的任务数上限
 */
public interface DownloadLimiter {

	int getLimit();
}
