/*
 * Collects download records in one shared list and later has the registered download manager
 * delete the history of each collected record. take depends on a DownloadManager being registered
 * under GlobalResources.RES_DOWNLOAD.
 */
package com.solsatra.market.utils;

import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.ManagerBean;

import java.util.ArrayList;
import java.util.List;

public class AutoDelQueue {

	private AutoDelQueue() {

	}

	/**
	 * Volatile so that a thread reading it outside the lock sees a fully built instance.
	 */
	private static volatile AutoDelQueue instance = null;
	private List<ManagerBean> queue = new ArrayList<ManagerBean>();

	/**
	 * 单例模式,双重检测-同步
	 */
	public static AutoDelQueue getInstance() {
		if (instance == null) {
			synchronized (AutoDelQueue.class) {
				if (instance == null) {
					instance = new AutoDelQueue();
				}
			}
		}
		return instance;
	}

	// 入队列
	public void enqueue(ManagerBean managerBeanDB) {
		// Duplicates are found through contains, so a record equal to one already queued is not
		// added again.
		if (queue != null && !queue.contains(managerBeanDB)) {
			queue.add(managerBeanDB);
		}
	}

	// 删除队列中所有的下载记录
	public void take() {
		if (queue != null && queue.size() > 0) {
			DownloadManager dm = (DownloadManager) GlobalResources
					.getResource(GlobalResources.RES_DOWNLOAD);
			for (ManagerBean managerBeanDB : queue) {
				dm.deleteHistory(managerBeanDB);
			}
		}
	}
}
