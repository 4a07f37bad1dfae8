package com.jaldara.lib.manager.checker;

import android.content.Context;

import com.jaldara.lib.manager.ManagerBean;

/**
 * 开始下载前的检查
 */
public interface DownloadChecker {

	/**
	 * @return 0 可以下载，否则为 {@link com.jaldara.lib.DownloadTools} 的错误码
	 */
	int check(Context context, ManagerBean bean);
}
