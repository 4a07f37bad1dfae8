package com.jaldara.lib.manager.listener;

/**
 * 下载记录数据库的加载监听（在主线程回调）
 */
public interface DownloadManagerListener {

	void onDatabaseInited();

	void onDatabaseInitedError();
}
