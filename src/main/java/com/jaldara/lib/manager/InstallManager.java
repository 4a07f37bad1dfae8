package com.jaldara.lib.manager;

import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.newgpk.NewInstallListener;

/**
 * 安装管理：一次安装一个，其余排队。APK交给系统安装（有root并打开静默安装时用pm），
 * GPK先校验、解压数据，再安装其中的APK。监听在主线程回调。
 */
public interface InstallManager {

	void install(ManagerBean bean);

	/** 停止安装（排队中的直接移出队列） */
	void stop(ManagerBean bean);

	boolean isRunning(ManagerBean bean);

	boolean isWait(ManagerBean bean);

	int getRunningCount();

	/** 没有正在安装的任务时，开始安装排队中的下一个 */
	void runWaitItems();

	void registerListener(NewInstallListener<ManagerBean> listener);

	void unregisterListener(NewInstallListener<ManagerBean> listener);

	/**
	 * 读出GPK的清单和图标（在后台线程调用）
	 * 
	 * @return 清单；文件不存在或无法解析时返回null
	 */
	Mainifest parseGPK(ManagerBean bean);
}
