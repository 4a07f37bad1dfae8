package com.jaldara.lib.manager;

/**
 * 下载任务的状态
 */
public enum DownloadStatus {
	/** 无下载状态（下载历史里的记录） */
	NULL,
	/** 排队等待 */
	WAIT,
	/** 正在连接 */
	STARTING,
	/** 正在下载 */
	STARTED,
	/** 已暂停 */
	STOPED,
	/** 下载出错 */
	ERROR
}
