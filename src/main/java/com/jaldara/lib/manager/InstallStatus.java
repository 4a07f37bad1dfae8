package com.jaldara.lib.manager;

/**
 * 安装任务的状态
 */
public enum InstallStatus {
	/** 没有安装任务 */
	NULL,
	/** 排队等待安装 */
	WAIT,
	/** 正在校验数据包 */
	VERIFYING,
	/** 正在解压数据 */
	UNPACKING,
	/** 正在安装APK */
	INSTALLINGAPK,
	/** 安装出错 */
	ERROR
}
