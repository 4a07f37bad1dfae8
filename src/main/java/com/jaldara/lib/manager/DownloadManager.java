package com.jaldara.lib.manager;

import com.jaldara.lib.datainterface.domain.Downloadable;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.checker.DownloadChecker;
import com.jaldara.lib.manager.databases.DatabaseProvider;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadWraperListener;

/**
 * 下载管理：下载队列（同时下载数有上限，其余排队）和下载历史。
 * 所有方法在主线程调用，监听也在主线程回调。
 */
public interface DownloadManager {

	/** onChangeStatus 的状态id */
	int STATUS_STARTING = -1;
	int STATUS_STARTED = -2;
	int STATUS_STOPING = -3;
	int STATUS_STOPED = -4;
	int STATUS_CANCELED = -5;
	int STATUS_ERROR = -6;
	int STATUS_COMPLETE = -9;
	int STATUS_WAIT = -10;

	/** 配置并加载保存的下载记录 */
	void init(DatabaseProvider<GameItem> provider, DownloadChecker checker, DownloadOptions options);

	void registerWrapListener(DownloadWraperListener listener);

	void unregisterWrapListener(DownloadWraperListener listener);

	/** 下载中与下载历史的总数 */
	int getCount();

	int getDownloadCount();

	int getHistoryCount();

	/** 正在下载（已占用下载线程）的任务数 */
	int getRunningCount();

	ManagerBean getDownloadBeanByIndex(int index);

	ManagerBean getHistoryBeanByIndex(int index);

	ManagerBean getDownloadBean(Downloadable item);

	ManagerBean getHistoryBean(Downloadable item);

	boolean isDownloadItem(Downloadable item);

	boolean isHistoryItem(Downloadable item);

	/** 在下载中或下载历史里 */
	boolean isExists(Downloadable item);

	void start(Downloadable item);

	/**
	 * 开始或继续下载
	 * 
	 * @param redownload true 时丢弃已下载的部分，从头下载
	 */
	void start(Downloadable item, boolean redownload);

	void stop(Downloadable item);

	/** 取消下载并删除文件 */
	void cancel(Downloadable item);

	/** 删除下载历史记录和下载的文件 */
	void deleteHistory(ManagerBean bean);

	void stopAll();

	/** 按上限启动排队中的任务 */
	void runWaitItems();

	/** 以后的新任务保存到此目录 */
	void changeDownloadPath(String path);

	void changeLimit(int limit);
}
