package com.jaldara.lib.manager.listener;

import com.jaldara.lib.manager.ManagerBean;

/**
 * 下载管理器的事件监听，全部在主线程回调。
 * <p>
 * onChangeStatus的id：-1 开始连接，-2 已连接，-3 正在暂停，-4 已暂停，-5 已取消，-6 出错，
 * -9 下载完成（bean已转入下载历史），-10 排队等待。
 */
public interface DownloadWraperListener {

	/** 下载地址已取得（网盘地址已解析） */
	void onUrlLoaded(ManagerBean bean);

	/** 任务列表有增减 */
	void onDataChanged();

	void onProgress(ManagerBean bean, long progress, long len, String speed, String percent);

	/** 网盘需要输入验证码：回调方把输入追加到code后notify它（取消时只notify） */
	void onVCodeCall(String callback, StringBuilder code);

	void onChangeStatus(int id, ManagerBean bean);

	void onError(long appid, int errorCode, int statusCode, ManagerBean bean);

	/** 当前下载线路失败，换到下一条 */
	void onDriveChanged(ManagerBean bean);
}
